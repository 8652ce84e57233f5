/*
 * Serves image bytes from three tiers in order: memory cache, then disk cache, then network
 * download. The memory lookup runs on the caller's thread. On a miss, the disk lookup and any
 * download run in a task on the executor. A disk hit refills memory, and a download fills both
 * caches. Results go to the listener if one is given, otherwise they are posted on the event bus.
 * initialize must be called first so both caches are set up.
 */
package net.renroria.mobile.android.image;

import com.squareup.otto.Bus;

import java.util.Map;

import net.renroria.mobile.android.common.util.TaskExecutorInterface;
import net.renroria.mobile.android.log.Logger;

public class ImageRepository {

    private TaskExecutorInterface taskExecutor;
    private final CacheInterface memoryCache;
    private final CacheInterface diskCache;
    private final DownloadInterface downloadManager;
    private final Bus bus;
    private final Logger log;

    public ImageRepository(TaskExecutorInterface taskExecutor, CacheInterface memoryCache, CacheInterface diskCache,
                          DownloadInterface downloadManager, Bus bus, Logger log) {
        this.taskExecutor = taskExecutor;
        this.memoryCache = memoryCache;
        this.diskCache = diskCache;

        this.downloadManager = downloadManager;
        this.bus = bus;
        this.log = log;
    }

    public void initialize() {
        log.d("Initializing caches.");
        // Until the disk cache is initialized, its get returns null and its put does nothing, so
        // every request would go to the network.
        memoryCache.initialize();
        diskCache.initialize();
    }

    public void requestImage(final String url, final String target, final ImageEventListener imageEventListener) {
        requestImageData(url, target, null, imageEventListener);
    }

    public void requestImage(String url, ImageEventListener imageEventListener) {
        requestImageData(url, null, null, imageEventListener);
    }

    public void requestImage(String url, String target) {
        requestImageData(url, target, null, null);
    }

    /**
     * bundleMap is null for every public overload, so each event carries a null map.
     */
    private void requestImageData(final String url, final String target, final Map<String, String> bundleMap, final ImageEventListener imageEventListener) {
        byte[] bytes = memoryCache.get(url);

        if (bytes != null) {
            ImageEvent imageEvent = new ImageEvent(ImageEvent.Source.MEMORY, bytes, url, target, bundleMap);
            postImageEvent(imageEventListener, imageEvent);
        } else {
            if (imageEventListener != null) {
                // Reported even though the request continues, so a listener can get this failure
                // and later a success for the same URL.
                imageEventListener.onImageEventFail("Image requesting from memory - fail");
            }

            // The disk read and download happen off the calling thread, so the result arrives
            // later and on another thread.
            taskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    requestImageAsync(url, target, bundleMap, imageEventListener);
                }
            });
        }
    }

    /**
     * A listener takes precedence: when one is given, nothing is posted on the bus.
     */
    private void postImageEvent(ImageEventListener imageEventListener, ImageEvent imageEvent) {
        if (imageEventListener != null) {
            imageEventListener.onImageEventSuccess(imageEvent);
        } else {
            bus.post(imageEvent);
        }
    }

    private void requestImageAsync(final String url, final String target, final Map<String, String> bundleMap, final ImageEventListener imageEventListener) {
        byte[] bytes = diskCache.get(url);
        if (bytes != null) {
            // Promotes the disk hit so the next request for this URL is answered from memory.
            memoryCache.put(url, bytes);
            ImageEvent imageEvent = new ImageEvent(ImageEvent.Source.DISK, bytes, url, target, bundleMap);
            postImageEvent(imageEventListener, imageEvent);
        } else {
            if (imageEventListener != null) {
                // As with the memory miss, this failure callback does not end the request; the
                // download still follows.
                imageEventListener.onImageEventFail("Image requesting from disk - fail");
            }

            downloadManager.download(url, new DownloadListener() {
                @Override
                public void onSuccess(byte[] data) {
                    // Filling both tiers means later requests stop at memory or disk instead of
                    // downloading again.
                    memoryCache.put(url, data);
                    diskCache.put(url, data);

                    ImageEvent imageEvent = new ImageEvent(ImageEvent.Source.NETWORK, data, url, target, bundleMap);
                    postImageEvent(imageEventListener, imageEvent);

                    log.d(url + " downloaded and cached.");
                }

                @Override
                public void onFailed(String message, Throwable t) {
                    log.w("Image not found " + message);
                    // Only a listener hears about download failures; with no listener the failure
                    // is just logged and nothing is posted on the bus.
                    if(imageEventListener != null)
                        imageEventListener.onImageEventFail(message);
                    if (t != null) {
                        log.w(t.getMessage(), t);
                    }
                }
            });
        }
    }

    /**
     * Clears the key from both tiers, so the next request for it downloads again.
     */
    public void removeFromCache(String key) {
        memoryCache.remove(key);
        diskCache.remove(key);

        log.d("key : " + key + " removed from all caches!");
    }

    public interface ImageEventListener {
        void onImageEventSuccess(ImageEvent imageEvent);

        void onImageEventFail(String message);
    }
}
