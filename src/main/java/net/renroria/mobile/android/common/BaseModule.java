/*
 * Builds the app's shared services, each method marked @Singleton and creating one instance from
 * the dependencies passed in. The Logger and PreferencesInterface feed many of the other
 * providers, and ApplicationBuildInterface is itself built on the preferences. The image pipeline
 * chains together: HTTP and build info feed the image downloader, which feeds the download
 * manager, and that joins the memory and disk caches in ImageRepository. Crypto and purchase
 * verification get inline anonymous implementations. The methods hold no state, so call order
 * comes only from which parameters each one needs.
 */
package net.renroria.mobile.android.common;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import javax.crypto.SecretKey;
import javax.inject.Singleton;

import net.renroria.mobile.android.buildinfo.AndroidBuild;
import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface;
import net.renroria.mobile.android.common.util.AndroidPreferences;
import net.renroria.mobile.android.common.util.PreferencesInterface;
import net.renroria.mobile.android.common.util.TaskExecutor;
import net.renroria.mobile.android.common.util.TaskExecutorInterface;
import net.renroria.mobile.android.common.util.Utils;
import net.renroria.mobile.android.crypto.CryptInterface;
import net.renroria.mobile.android.file.Files;
import net.renroria.mobile.android.file.LwjglFiles;
import net.renroria.mobile.android.image.AndroidImageDownload;
import net.renroria.mobile.android.image.CacheInterface;
import net.renroria.mobile.android.image.DiskCache;
import net.renroria.mobile.android.image.DownloadInterface;
import net.renroria.mobile.android.image.DownloadManager;
import net.renroria.mobile.android.image.ImageDownloadInterface;
import net.renroria.mobile.android.image.ImageRepository;
import net.renroria.mobile.android.image.MemoryLruCache;
import net.renroria.mobile.android.inappbilling.IabFactoryImpl;
import net.renroria.mobile.android.inappbilling.IabFactoryInterface;
import net.renroria.mobile.android.inappbilling.events.PurchaseSuccessEvent;
import net.renroria.mobile.android.inappbilling.verify.PurchaseVerifierInterface;
import net.renroria.mobile.android.log.DesktopLogger;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.log.session.SessionLoggerImpl;
import net.renroria.mobile.android.net.HttpRequestHelper;
import net.renroria.mobile.android.net.HttpRequestInterface;

public class BaseModule {

    @Singleton
    public SessionLogger provideSessionLogger(Logger logger, TaskExecutorInterface taskExecutor, Files fileModule) {
        return new SessionLoggerImpl(logger, taskExecutor, fileModule);
    }

    @Singleton
    public Logger provideLogger() {
        return new DesktopLogger();
    }

    @Singleton
    public Bus provideBus() {
        // ThreadEnforcer.ANY lets Otto accept register and post calls from any thread, not only
        // the main thread.
        return new Bus(ThreadEnforcer.ANY);
    }

    @Singleton
    public TaskExecutorInterface singleThreadTaskExecutor(Logger log) {
        // Utils builds this one with the name "SingleThreadTaskExecutor". It is a different
        // instance from the TaskExecutor below, although both are typed TaskExecutorInterface.
        return Utils.createSingleThreadTaskExecutor("SingleThreadTaskExecutor");
    }


    @Singleton
    public TaskExecutorInterface taskExecutor(Logger log) {
        // TaskExecutor gets the logger. An executor service taken from a TaskExecutorInterface is
        // what provideDownloadInterface hands to DownloadManager.
        return new TaskExecutor(log);
    }

    @Singleton
    public IabFactoryInterface iabFactoryInterface(Bus bus, Logger logger, PurchaseVerifierInterface purchaseVerifierInterface, SessionLogger sessionLogger, ApplicationBuildInterface buildInterface, HttpRequestInterface httpInterface, Files fileModule, TaskExecutorInterface taskExecutor, PreferencesInterface preferences) {
        // Passes all nine dependencies straight through, including the purchase verifier from
        // providePurchaseVerifier and the session logger from provideSessionLogger.
        IabFactoryImpl iabFactory = new IabFactoryImpl(bus, logger, purchaseVerifierInterface, sessionLogger, buildInterface, httpInterface, fileModule, taskExecutor, preferences);
        return iabFactory;
    }

    @Singleton
    CryptInterface provideCrypticInterface() {
        // initialize ignores the key, and encryptBase64 and decryptBase64 both return their
        // argument unchanged, so a round trip gives back the same string and no Base64 coding
        // takes place.
        return new CryptInterface() {
            @Override
            public void initialize(SecretKey key) throws Exception {

            }

            @Override
            public String encryptBase64(String unencryptedString) throws Exception {
                return unencryptedString;
            }

            @Override
            public String decryptBase64(String encryptedString) throws Exception {
                return encryptedString;
            }
        };
    }

    @Singleton
    public ApplicationBuildInterface provideBuildInterface(PreferencesInterface preferences) {
        // AndroidBuild is built on the preferences passed in, and the disk cache, image
        // downloader, billing factory and HTTP helper providers all take the build interface.
        return new AndroidBuild(preferences);
    }

    @Singleton
    ImageRepository provideImageRepository(TaskExecutorInterface taskExecutor, CacheInterface memoryCache, CacheInterface diskCache, DownloadInterface downloadInterface, Bus bus, Logger log) {
        // Arguments are positional: the first CacheInterface fills ImageRepository's memory-cache
        // slot and the second fills its disk-cache slot, so swapping them swaps the cache roles.
        return new ImageRepository(taskExecutor, memoryCache, diskCache, downloadInterface, bus, log);
    }

    @Singleton
    CacheInterface provideMemoryCache() {
        return new MemoryLruCache();
    }

    @Singleton
    CacheInterface provideDiskCache(ApplicationBuildInterface buildInterface, Logger log, Files fileModule) {
        // The disk cache needs build info and the file module, the same types that
        // provideBuildInterface and provideFileModule return.
        return new DiskCache(buildInterface, log, fileModule);
    }

    @Singleton
    DownloadInterface provideDownloadInterface(TaskExecutorInterface taskExecutor, ImageDownloadInterface imageDownloadInterface) {
        // Only the executor service is taken from the task executor, so downloads run on the
        // service owned by that task executor.
        return new DownloadManager(taskExecutor.getExecutorService(), imageDownloadInterface);
    }

    @Singleton
    ImageDownloadInterface provideImageDownloadInterface(HttpRequestInterface httpInterface, ApplicationBuildInterface buildInterface, Logger log) {
        return new AndroidImageDownload(httpInterface, buildInterface, log);
    }

    @Singleton
    PurchaseVerifierInterface providePurchaseVerifier() {
        // Every call to verify throws a RuntimeException and never reaches the listener, so a
        // purchase sent through this instance for verification ends in that exception.
        return new PurchaseVerifierInterface() {
            @Override
            public void verify(PurchaseSuccessEvent purchaseSuccessEvent, VerificationListener listener) {
                throw new RuntimeException("You should provide a real implementation for PurchaseVerifierInterface");
            }
        };
    }

    @Singleton
    HttpRequestHelper provideHttpRequestHelper(Logger log, ApplicationBuildInterface buildInterface) {
        HttpRequestHelper httpRequestHelper = new HttpRequestHelper(log, buildInterface);
        return httpRequestHelper;
    }

    @Singleton
    Files provideFileModule() {
        // LwjglFiles is the Files implementation. The session logger, disk cache and billing
        // factory providers each take a Files parameter.
        return new LwjglFiles();
    }

    @Singleton
    public PreferencesInterface providePrefencesInterface(Logger logger) {
        // The object comes back unready: its initialize(Activity) must run before any read or
        // write, and this method does not call it.
        AndroidPreferences androidPreferences = new AndroidPreferences(logger);
        return androidPreferences;
    }
}
