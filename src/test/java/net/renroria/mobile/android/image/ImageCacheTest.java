/*
 * Covers three image caches. The first is an in-memory LRU cache bounded by total byte size. The
 * second is a disk cache in an external directory that does nothing until initialize is called.
 * The third is a read-only cache that serves existing files and ignores writes. The disk cache's
 * file access is routed into a JUnit temporary folder.
 */
package net.renroria.mobile.android.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;

import net.renroria.mobile.android.buildinfo.AndroidBuild;
import net.renroria.mobile.android.file.FileHandle;
import net.renroria.mobile.android.file.Files;
import net.renroria.mobile.android.file.LwjglFiles;
import net.renroria.mobile.android.log.DesktopLogger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageCacheTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void memoryCacheDropsLeastRecentlyUsedOverSize() {
        // The limit is 10 bytes. After a and b (8 bytes), reading a makes b the least recently
        // used entry, so adding c (12 bytes) pushes b out.
        MemoryLruCache cache = new MemoryLruCache(10);
        cache.put("a", new byte[4]);
        cache.put("b", new byte[4]);
        cache.get("a");
        cache.put("c", new byte[4]);

        assertNotNull(cache.get("a"));
        assertNull(cache.get("b"));
        assertNotNull(cache.get("c"));

        // Replacing and removing give their bytes back.
        cache.put("a", new byte[1]);
        cache.remove("c");
        // Now a holds 1 byte and c is gone, so a plus d is 1 + 9 = 10. That fits only if the bytes
        // of the replaced and removed entries were released.
        cache.put("d", new byte[9]);
        assertNotNull(cache.get("a"));
        assertNotNull(cache.get("d"));
    }

    @Test
    public void diskCacheStoresUnderHashedKeysInExternalDirectory() {
        final File root = folder.getRoot();
        // internal throws, so the test fails if the disk cache ever touches internal storage.
        DiskCache cache = new DiskCache(new AndroidBuild(null), new DesktopLogger(), new Files() {
            @Override
            public FileHandle internal(String path) {
                throw new UnsupportedOperationException();
            }

            @Override
            public FileHandle external(String path) {
                return new FileHandle(new File(root, path));
            }
        });
        String url = "http://host/picture.png?size=large";
        // Before initialize the cache is unavailable and does nothing.
        cache.put(url, new byte[]{1});
        // Nothing written before initialize can be read back.
        assertNull(cache.get(url));

        cache.initialize();
        cache.put(url, new byte[]{1, 2, 3});

        assertArrayEquals(new byte[]{1, 2, 3}, cache.get(url));
        // A different URL misses.
        assertNull(cache.get("http://host/other.png"));
        // list returns non-null only for an existing directory, so this checks that the cache
        // created net.renroria.images under the external root.
        assertNotNull(new File(root, "net.renroria.images").list());
        cache.remove(url);
        assertNull(cache.get(url));
    }

    @Test
    public void readonlyCacheReadsInternalFilesAndRefusesWrites() throws Exception {
        File image = folder.newFile("logo.png");
        new FileHandle(image).writeBytes(new byte[]{7}, false);
        // The temporary file's full path is used as the key and read through LwjglFiles.
        ReadonlyDiskCache cache = new ReadonlyDiskCache(new AndroidBuild(null), new DesktopLogger(), new LwjglFiles());

        // put and remove are expected to have no effect: byte 7 is still what comes back.
        cache.put(image.getPath(), new byte[]{8});
        cache.remove(image.getPath());

        assertArrayEquals(new byte[]{7}, cache.get(image.getPath()));
    }
}
