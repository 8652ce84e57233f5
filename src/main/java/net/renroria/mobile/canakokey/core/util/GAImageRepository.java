/*
 * Concrete ImageRepository that adds nothing of its own: the constructor passes the executor, both
 * caches, the downloader, the bus and the logger straight to the parent, so all caching and
 * download behaviour comes from ImageRepository.
 */
package net.renroria.mobile.canakokey.core.util;

import com.squareup.otto.Bus;

import net.renroria.mobile.android.common.util.TaskExecutorInterface;
import net.renroria.mobile.android.image.CacheInterface;
import net.renroria.mobile.android.image.DownloadInterface;
import net.renroria.mobile.android.image.ImageRepository;
import net.renroria.mobile.android.log.Logger;

public class GAImageRepository extends ImageRepository {
    public GAImageRepository(TaskExecutorInterface taskExecutor, CacheInterface memoryCache,
            CacheInterface diskCache, DownloadInterface downloadManager, Bus eventBus, Logger log) {
        super(taskExecutor, memoryCache, diskCache, downloadManager, eventBus, log);
    }
}
