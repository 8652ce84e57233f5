/*
 * Downloads image bytes in one blocking call by logging the URL at debug level and handing it to
 * the HTTP interface's download. Whatever that returns is passed back unchanged, so a null from it
 * reaches DownloadManager as a failure.
 */
package net.renroria.mobile.android.image;

import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;

public class AndroidImageDownload implements ImageDownloadInterface {
    private final HttpRequestInterface httpInterface;
    private final ApplicationBuildInterface buildInterface;
    private final Logger log;

    public AndroidImageDownload(HttpRequestInterface httpInterface, ApplicationBuildInterface buildInterface, Logger log) {
        this.httpInterface = httpInterface;
        this.buildInterface = buildInterface;
        this.log = log;
    }

    @Override
    public byte[] download(String url) {
        log.d("Downloading image " + url);
        return httpInterface.download(url);
    }
}
