/*
 * Runs each blocking image download as a task on the given executor. The outcome goes to the
 * listener from that task's thread, and the URL is passed as the failure message.
 */
package net.renroria.mobile.android.image;

import java.util.concurrent.ExecutorService;

public class DownloadManager implements DownloadInterface {
    private final ExecutorService executorService;
    private final ImageDownloadInterface imageDownload;

    public DownloadManager(ExecutorService executorService, ImageDownloadInterface imageDownload) {
        this.executorService = executorService;
        this.imageDownload = imageDownload;
    }

    @Override
    public void download(final String url, final DownloadListener listener) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                byte[] data;
                try {
                    data = imageDownload.download(url);
                } catch (Exception e) {
                    // Returning here keeps a thrown download from also reaching the null check
                    // below.
                    listener.onFailed(url, e);
                    return;
                }
                if (data != null) {
                    listener.onSuccess(data);
                } else {
                    // A null result has no exception behind it, so the throwable passed is null.
                    listener.onFailed(url, null);
                }
            }
        });
    }
}
