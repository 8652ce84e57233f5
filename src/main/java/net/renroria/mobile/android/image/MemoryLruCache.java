package net.renroria.mobile.android.image;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps images in memory up to a total size in bytes. When a put goes over it, the least
 * recently used entries are dropped.
 */
public class MemoryLruCache implements CacheInterface {
    private final long maxSize;
    private long size;
    private final LinkedHashMap<String, byte[]> map = new LinkedHashMap<String, byte[]>(16, 0.75f, true);

    /**
     * An eighth of the memory the VM may use.
     */
    public MemoryLruCache() {
        this(Runtime.getRuntime().maxMemory() / 8);
    }

    public MemoryLruCache(long maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public void initialize() {
    }

    @Override
    public synchronized byte[] get(String key) {
        return map.get(key);
    }

    @Override
    public synchronized void put(String key, byte[] data) {
        byte[] previous = map.put(key, data);
        if (previous != null) {
            size -= previous.length;
        }
        size += data.length;
        for (Iterator<Map.Entry<String, byte[]>> iterator = map.entrySet().iterator(); size > maxSize && iterator.hasNext(); ) {
            size -= iterator.next().getValue().length;
            iterator.remove();
        }
    }

    @Override
    public synchronized void remove(String key) {
        byte[] previous = map.remove(key);
        if (previous != null) {
            size -= previous.length;
        }
    }
}
