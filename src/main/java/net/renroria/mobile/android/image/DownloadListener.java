package net.renroria.mobile.android.image;

public interface DownloadListener {

    void onSuccess(byte[] data);

    /**
     * @param t the cause, or null when the download simply yielded nothing.
     */
    void onFailed(String message, Throwable t);
}
