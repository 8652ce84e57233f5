/*
 * Operations to capture screenshots, upload them with extra form parameters, set the file
 * extension and release the held captures.
 */
package net.renroria.mobile.android.screenshot;

import java.util.List;
import java.util.Map;

public interface ScreenshotInterface {

    void takeScreenshot();

    void uploadScreenshots(String uploadUrl, String fileDataParameterName, Map<String, String> extraParameters, ScreenshotListener screenshotListener);

    void setExtension(String extension);

    void dispose();

    public interface ScreenshotListener {

        void onScreenshotUploaded(List<String> successFiles);

    }

}
