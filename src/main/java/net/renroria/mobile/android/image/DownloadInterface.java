package net.renroria.mobile.android.image;

public interface DownloadInterface {

    /**
     * Downloads in the background and reports to the listener on the downloading thread.
     */
    void download(String url, DownloadListener listener);
}
