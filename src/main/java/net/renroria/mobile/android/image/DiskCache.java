/*
 * Persists image bytes in a DiskLruCache directory under external storage, keyed by the MD5 of the
 * caller's key. initialize must run before use. If opening fails, cache stays null, and get, put
 * and remove then do nothing: get returns null. Reads copy the entry's single value into memory.
 * Writes go through an editor that is committed on success and aborted on any failure.
 */
package net.renroria.mobile.android.image;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface;
import net.renroria.mobile.android.file.FileHandle;
import net.renroria.mobile.android.file.Files;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.protocol.ProtocolUtil;
import net.renroria.mobile.android.util.IOUtils;

public class DiskCache implements CacheInterface {
    /**
     * Resolved through Files.external, so it names a location in external storage rather than an
     * absolute path.
     */
    private static String DEFAULT_DISK_CACHE_PATH = "net.renroria.images";
    private DiskLruCache cache;

    private final ApplicationBuildInterface buildInterface;
    private final Logger log;
    private final Files fileModule;
    private String diskCachePath;

    public DiskCache(ApplicationBuildInterface buildInterface, Logger log, Files fileModule) {
        this.buildInterface = buildInterface;
        this.log = log;
        this.fileModule = fileModule;
        diskCachePath = DEFAULT_DISK_CACHE_PATH;
    }

    public void initialize() {
        createCache(buildInterface, log);
    }

    private void createCache(ApplicationBuildInterface buildInterface, Logger log) {
        try {
            FileHandle fileHandle = fileModule.external(diskCachePath);
            File file = fileHandle.file();
            // One value per entry (index 0) and a size limit of 10 * 1024 * 1024 = 10,485,760
            // bytes. Passing the app version code means DiskLruCache discards existing entries
            // after the version changes.
            cache = DiskLruCache.open(file, buildInterface.getAppVersionCode(), 1, 10 * 1024 * 1024);
        } catch (Exception e) {
            // The error is only logged; cache stays null and every later call returns early.
            log.e("Failed to initialize disk lru cache.", e);
        }
    }

    public byte[] get(String key) {
        if (!isCacheAvailable()) {
            return null;
        }

        byte[] byteArray = null;
        DiskLruCache.Snapshot snapshot = null;
        InputStream inputStream = null;

        final long start = System.currentTimeMillis();

        try {
            // Hashing turns any key, such as a full URL, into a name made of hex characters, which
            // DiskLruCache accepts as an entry key.
            snapshot = cache.get(ProtocolUtil.md5(key));

            if (snapshot != null) {
                inputStream = snapshot.getInputStream(0);
                byteArray = IOUtils.readFully(inputStream);
                log.d(key + " fetched from disk in " + (System.currentTimeMillis() - start) + " ms.");
            } else {
                // The finally block still runs, but nothing was opened on this path.
                return null;
            }

        } catch (Exception e) {
            log.e("Failed to get " + key + " from disk lru cache.", e);
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // Ignore
                }
            }
            if (snapshot != null) {
                snapshot.close();
            }
        }

        return byteArray;
    }

    public void put(String key, byte[] data) {
        if (!isCacheAvailable()) {
            return;
        }

        try {
            // The editor is passed to saveData, which commits it or aborts it; any exception from
            // either call is logged here and the put is dropped.
            DiskLruCache.Editor editor = cache.edit(ProtocolUtil.md5(key));
            saveData(data, editor);
        } catch (Exception e) {
            log.e("Failed to save " + key + " into disk lru cache", e);
        }
    }

    public void remove(String key) {
        if (!isCacheAvailable()) {
            return;
        }

        try {
            cache.remove(ProtocolUtil.md5(key));
        } catch (Exception e) {
            log.e("Failed to remove " + key + " from disk lru cache.", e);
        }
    }

    private void saveData(byte[] data, DiskLruCache.Editor editor) throws Exception {
        OutputStream outputStream = null;

        try {
            outputStream = new BufferedOutputStream(editor.newOutputStream(0));
            outputStream.write(data);
            outputStream.flush();
            // Flushes the cache's journal before the commit.
            cache.flush();
            editor.commit();
        } catch (Exception e) {
            if (editor != null) {
                // Aborting throws away the partly written value, so a failed write does not leave
                // a corrupt entry.
                editor.abort();
            }
            // Rethrown so that put logs the failure with its key.
            throw e;
        } finally {
            if (outputStream != null) {
                // Runs after commit or abort; its IOException would reach put's catch.
                outputStream.close();
            }
        }
    }

    private boolean isCacheAvailable() {
        return (cache != null);
    }
}
