package net.renroria.mobile.android.image;

import java.util.Map;

/**
 * Image bytes for a requested URL, with the level they came from and the caller's target name.
 */
public class ImageEvent {

    public enum Source {
        MEMORY, DISK, NETWORK
    }

    private final Source source;
    private final byte[] data;
    private final String url;
    private final String target;
    private final Map<String, String> bundleMap;

    public ImageEvent(Source source, byte[] data, String url, String target, Map<String, String> bundleMap) {
        this.source = source;
        this.data = data;
        this.url = url;
        this.target = target;
        this.bundleMap = bundleMap;
    }

    public byte[] getData() {
        return data;
    }

    public String getTarget() {
        return target;
    }
}
