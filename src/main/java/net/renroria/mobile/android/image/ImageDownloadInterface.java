package net.renroria.mobile.android.image;

public interface ImageDownloadInterface {

    /**
     * Blocks until done. Returns null when the image could not be downloaded.
     */
    byte[] download(String url);
}
