/*
 * Captures the current OpenGL frame of a view as a scaled bitmap and queues it in memory. It later
 * writes the queue to external storage and can upload the resulting files. takeScreenshot reads
 * RGBA pixels, flips the rows into top-down order, wraps them in a bitmap and scales it down
 * through ScreenshotUtils with a bound of 800 before queueing it. saveScreenShots drains the queue
 * into files named by the current time plus the extension, and uploadScreenshots calls it and then
 * posts each file through the HTTP interface. initialize must run before takeScreenshot, because
 * capture takes every size from the stored view.
 */
package net.renroria.mobile.android.screenshot;

import android.graphics.Bitmap;
import android.opengl.GLES10;
import android.opengl.GLException;
import android.view.View;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import net.renroria.mobile.android.file.FileHandle;
import net.renroria.mobile.android.file.Files;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.protocol.HttpUploadFileRequest;
import net.renroria.mobile.android.util.ImageUtils;
import net.renroria.mobile.android.util.ScreenshotUtils;

public class AndroidScreenshot implements ScreenshotInterface {

    private static final int LOSSLESS_COMPRESS_RATIO = Quality.HIGHEST.getValue();
    /**
     * Default quality (10) that the constructor gives to qualityValue, which is passed unchanged
     * to ImageUtils.compressAsByteArray when saving.
     */
    private static final int DEFAULT_COMPRESS_RATIO = Quality.LOWEST.getValue();

    private View gameView;
    private Files fileModule;
    private int qualityValue;
    private Logger log;
    private HttpRequestInterface httpInterface;

    private String extension = ".png";
    /**
     * Bitmaps captured but not yet written. takeScreenshot fills the list, and saveScreenShots or
     * dispose empties it.
     */
    private List<Bitmap> screenshots = new ArrayList<Bitmap>();

    @Inject public AndroidScreenshot(Logger log, HttpRequestInterface httpInterface, Files fileModule) {
        this.log = log;
        this.httpInterface = httpInterface;
        this.fileModule = fileModule;
        this.qualityValue = DEFAULT_COMPRESS_RATIO;
    }

    public void initialize(View gameView) {
        this.gameView = gameView;
    }

    public void takeScreenshot() {
        log.d("Take Screenshot");
        try {
            ByteBuffer bitmapSource = getScreenshot();
            Bitmap scaledScreenshot = scaleScreenshot(bitmapSource);
            // A null result means the pixel read failed, so nothing is queued.
            if (scaledScreenshot != null) {
                screenshots.add(scaledScreenshot);

            }
        } catch (GLException e) {
            log.e("Exception occured while gettinf screenshot!", e);
        }
    }

    public enum Quality {

        LOWEST(10),
        LOW(25),
        MEDIUM(50),
        HIGH(75),
        HIGHEST(100);

        private final int value;

        Quality(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }


    }

    /**
     * Reads the whole view area from the GL context that is current on the calling thread, so it
     * has to run where that context is bound. Returns null if the read throws a GLException.
     */
    private ByteBuffer getScreenshot() {
        log.d("getScreenshot");
        final int screen_height = gameView.getHeight();
        final int screen_width = gameView.getWidth();

        log.d("screen width : " + screen_width);
        log.d("screen height : " + screen_height);

        // Four bytes per RGBA pixel, so a 1280 by 720 view needs 3,686,400 bytes.
        int numBytes = screen_width * screen_height * 4;
        ByteBuffer pixels = ByteBuffer.allocateDirect(numBytes);
        log.d("buffer allocated");
        try {
            GLES10.glReadPixels(0, 0, screen_width, screen_height, GLES10.GL_RGBA, GLES10.GL_UNSIGNED_BYTE, pixels);
            log.d("pixels loaded into buffer");

            // OpenGL rows start at the bottom, so flip them vertically
            byte[] lines = new byte[numBytes];
            int numBytesPerLine = screen_width * 4;
            // Output row i takes source row height - 1 - i. With a height of 3, the rows come out
            // in the order 2, 1, 0.
            for (int i = 0; i < screen_height; i++) {
                ((Buffer) pixels).position((screen_height - i - 1) * numBytesPerLine);
                pixels.get(lines, i * numBytesPerLine, numBytesPerLine);
            }
            ((Buffer) pixels).clear();
            // After clear, put and flip, the buffer holds the flipped rows with position 0 and
            // limit numBytes, so copyPixelsFromBuffer reads from the start.
            pixels.put(lines);
            ((Buffer) pixels).flip();

        } catch (GLException e) {
            log.e("Exception occured while getting screenshot!", e);
            pixels = null;
        }
        return pixels;
    }

    private Bitmap scaleScreenshot(ByteBuffer screenshotAsByteBuffer) {
        Bitmap scaledScreenshot;
        if (screenshotAsByteBuffer != null) {
            int screenshotWidth = ScreenshotUtils.getScreenshotWidth(gameView.getWidth(), gameView.getHeight(), 800);
            int screenshotHeight = ScreenshotUtils.getScreenshotHeight(gameView.getWidth(), gameView.getHeight(), 800);
            log.d("decoding byte array into bitmap!");
            // The bitmap has the view's full size and 4 bytes per pixel, so the buffer fills it
            // exactly.
            Bitmap bitmap = Bitmap.createBitmap(gameView.getWidth(), gameView.getHeight(), Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(screenshotAsByteBuffer);
            // Filtering is off, so the downscale samples pixels without smoothing.
            scaledScreenshot = Bitmap.createScaledBitmap(bitmap, screenshotWidth, screenshotHeight, false);
        } else {
            scaledScreenshot = null;
        }
        return scaledScreenshot;
    }

    public List<String> saveScreenShots() {
        final List<String> filenames = new ArrayList<String>();
        final Iterator<Bitmap> iter = screenshots.iterator();
        while (iter.hasNext()) {
            Bitmap screenshotBitmap = iter.next();
            try {
                final String filename = System.currentTimeMillis() + extension;
                log.d("Saving Screenshot : " + filename);
                final byte[] compressedData = ImageUtils.compressAsByteArray(screenshotBitmap, qualityValue);
                fileModule.external(filename).writeBytes(compressedData, false);
                filenames.add(filename);
            } catch (Exception exc) {
                log.e("Could not save screenshot ", exc);
            }
            // Removing through the iterator drains the list while walking it. This runs whether or
            // not the write succeeded, so a bitmap that fails to save is logged and dropped, not
            // retried.
            iter.remove();
        }
        return filenames;
    }

    public void uploadScreenshots(final String uploadUrl, final String fileDataParameterName, final Map<String, String> extraParameters, ScreenshotListener listener) {
        // Saving first empties the in-memory queue, and only the files this call creates are
        // uploaded.
        final List<String> filenames = saveScreenShots();
        final List<String> successFiles = new ArrayList<String>();
        for (String filename : filenames) {
            final FileHandle fileHandle = fileModule.external(filename);
            final HttpUploadFileRequest uploadFileRequest = new HttpUploadFileRequest.HttpUploadRequestBuilder(uploadUrl, extraParameters).
                    file(fileHandle.file()).fileParameterName(fileDataParameterName).fileType("image/png").build();

            // Uploads run one after another on the calling thread. A file whose upload fails stays
            // on external storage, and each uploaded file is deleted.
            boolean success = httpInterface.upload(uploadFileRequest);
            if (success) {
                log.d("Screenshot uploaded : " + filename);
                successFiles.add(filename);
                fileHandle.delete();
            }
        }
        // The listener may be null. Otherwise it receives the names of the uploaded files, which
        // may be an empty list.
        if (listener != null) {
            listener.onScreenshotUploaded(successFiles);
        }
    }

    /**
     * Affects only the names of files saved after this call.
     */
    public void setExtension(String extension) {
        this.extension = extension;
    }

    @Override
    public void dispose() {
        log.d("Dispose Screenshots");
        // Drops queued bitmaps without writing them.
        screenshots.clear();
    }

}
