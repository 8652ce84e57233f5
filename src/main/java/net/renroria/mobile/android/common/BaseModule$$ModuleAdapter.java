/*
 * Tells a Dagger object graph how to build each service that BaseModule provides. getBindings
 * registers one binding per provider method under a string key: the type's full name, with an
 * @Named prefix when there is a qualifier. The graph's Linker then uses each binding in three
 * steps. attach looks up the bindings of the method's parameters, getDependencies reports them for
 * graph checks, and get fetches their instances and calls the module method. Bindings whose method
 * takes no parameters have no attach or getDependencies of their own.
 */
package net.renroria.mobile.android.common;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface;
import net.renroria.mobile.android.common.util.PreferencesInterface;
import net.renroria.mobile.android.common.util.TaskExecutorInterface;
import net.renroria.mobile.android.crypto.CryptInterface;
import net.renroria.mobile.android.file.Files;
import net.renroria.mobile.android.image.CacheInterface;
import net.renroria.mobile.android.image.DownloadInterface;
import net.renroria.mobile.android.image.ImageDownloadInterface;
import net.renroria.mobile.android.image.ImageRepository;
import net.renroria.mobile.android.inappbilling.IabFactoryInterface;
import net.renroria.mobile.android.inappbilling.verify.PurchaseVerifierInterface;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.net.HttpRequestHelper;
import net.renroria.mobile.android.net.HttpRequestInterface;

/**
 * Registers the provider methods of {@link BaseModule} as Dagger bindings. Several keys requested
 * below (HttpRequestInterface among them) are bound by NetModule or by the module that includes
 * this one, so it is not complete on its own.
 */
public final class BaseModule$$ModuleAdapter extends ModuleAdapter<BaseModule> {
  /**
   * Empty: no type uses this module as its injection entry point, so the module only supplies
   * bindings to a graph that other modules define.
   */
  private static final String[] INJECTS = {
  };
  /**
   * No static fields are injected through this module.
   */
  private static final Class<?>[] STATIC_INJECTIONS = {
  };
  /**
   * No modules are included. Any key requested here that this module does not bind has to come
   * from another module added to the same graph.
   */
  private static final Class<?>[] INCLUDES = {
  };

  /**
   * Supplies a BaseModule built with its no-argument constructor when a graph is given the module
   * class rather than an instance.
   */
  @Override public BaseModule newModule() {
    return new BaseModule();
  }

  public BaseModule$$ModuleAdapter() {
    // complete false lets the graph accept keys this module cannot resolve. library true means
    // bindings that nothing injects raise no error. overrides false means these bindings may not
    // replace other bindings with the same key.
    super(BaseModule.class, INJECTS, STATIC_INJECTIONS,
        false /*overrides*/, INCLUDES, false /*complete*/, true /*library*/);
  }

  /**
   * Registers all seventeen bindings. Each key string must match the string that other bindings
   * pass to requestBinding, or that dependency stays unresolved. Registration order does not set
   * creation order, because instances are built only when get is called.
   */
  @Override public void getBindings(BindingsGroup map, BaseModule module) {
    map.contributeProvidesBinding("net.renroria.mobile.android.log.session.SessionLogger", new ProvideSessionLoggerProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.log.Logger", new ProvideLoggerProvidesAdapter(module));
    map.contributeProvidesBinding("com.squareup.otto.Bus", new ProvideBusProvidesAdapter(module));
    // The same interface is bound twice: this key carries the singleThreadTaskExecutor qualifier
    // and the next one has none. Every request for an executor in this module uses the unqualified
    // key.
    map.contributeProvidesBinding("@javax.inject.Named(value=singleThreadTaskExecutor)/net.renroria.mobile.android.common.util.TaskExecutorInterface", new SingleThreadTaskExecutorProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.common.util.TaskExecutorInterface", new TaskExecutorProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.inappbilling.IabFactoryInterface", new IabFactoryInterfaceProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.crypto.CryptInterface", new ProvideCrypticInterfaceProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.buildinfo.ApplicationBuildInterface", new ProvideBuildInterfaceProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.image.ImageRepository", new ProvideImageRepositoryProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=memoryCache)/net.renroria.mobile.android.image.CacheInterface", new ProvideMemoryCacheProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=diskCache)/net.renroria.mobile.android.image.CacheInterface", new ProvideDiskCacheProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.image.DownloadInterface", new ProvideDownloadInterfaceProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.image.ImageDownloadInterface", new ProvideImageDownloadInterfaceProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.inappbilling.verify.PurchaseVerifierInterface", new ProvidePurchaseVerifierProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.net.HttpRequestHelper", new ProvideHttpRequestHelperProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.file.Files", new ProvideFileModuleProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.common.util.PreferencesInterface", new ProvidePrefencesInterfaceProvidesAdapter(module));
  }

  public static final class ProvideSessionLoggerProvidesAdapter
      extends ProvidesBinding<SessionLogger>
      implements Provider<SessionLogger> {
    /**
     * The module instance whose provider method get calls; all adapters receive the one passed to
     * getBindings.
     */
    private final BaseModule module;
    /**
     * The dependency fields stay null until attach runs, and get relies on the Linker having
     * called attach first.
     */
    private Binding<Logger> logger;
    private Binding<TaskExecutorInterface> taskExecutor;
    private Binding<Files> fileModule;

    public ProvideSessionLoggerProvidesAdapter(BaseModule module) {
      // Arguments: the key; true, which marks a singleton so the graph keeps one instance; and the
      // module class and method names that describe the binding.
      super("net.renroria.mobile.android.log.session.SessionLogger", true, "net.renroria.mobile.android.common.BaseModule", "provideSessionLogger");
      this.module = module;
      // Marks the binding as a library binding so that, like the module as a whole, it is exempt
      // from the unused-binding check.
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // Each request names BaseModule.class as the requester for error messages and uses this
      // class's loader for lookup. The returned binding may still be unlinked until the Linker
      // finishes.
      logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", BaseModule.class, getClass().getClassLoader());
      taskExecutor = (Binding<TaskExecutorInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.TaskExecutorInterface", BaseModule.class, getClass().getClassLoader());
      fileModule = (Binding<Files>) linker.requestBinding("net.renroria.mobile.android.file.Files", BaseModule.class, getClass().getClassLoader());
    }

    /**
     * Reports the three parameter bindings so the graph can detect missing keys and cycles.
     * injectMembersBindings is left untouched.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(logger);
      getBindings.add(taskExecutor);
      getBindings.add(fileModule);
    }

    @Override public SessionLogger get() {
      // Fetches each dependency in parameter order and passes them to provideSessionLogger.
      // Because the binding is a singleton, the graph calls this once and reuses the result.
      return module.provideSessionLogger(logger.get(), taskExecutor.get(), fileModule.get());
    }
  }

  public static final class ProvideLoggerProvidesAdapter
      extends ProvidesBinding<Logger>
      implements Provider<Logger> {
    private final BaseModule module;

    public ProvideLoggerProvidesAdapter(BaseModule module) {
      // Singleton like every binding here, so the nine other bindings that request Logger all
      // share one instance.
      super("net.renroria.mobile.android.log.Logger", true, "net.renroria.mobile.android.common.BaseModule", "provideLogger");
      this.module = module;
      setLibrary(true);
    }

    /**
     * No parameters, so Logger needs nothing else linked before it can be built.
     */
    @Override public Logger get() {
      return module.provideLogger();
    }
  }

  public static final class ProvideBusProvidesAdapter
      extends ProvidesBinding<Bus>
      implements Provider<Bus> {
    private final BaseModule module;

    public ProvideBusProvidesAdapter(BaseModule module) {
      super("com.squareup.otto.Bus", true, "net.renroria.mobile.android.common.BaseModule", "provideBus");
      this.module = module;
      setLibrary(true);
    }

    @Override public Bus get() {
      // One Bus per graph, so IabFactoryInterface and ImageRepository receive the same instance.
      return module.provideBus();
    }
  }

  /**
   * Qualified so that it does not clash with the unqualified executor bound by taskExecutor.
   */
  public static final class SingleThreadTaskExecutorProvidesAdapter
      extends ProvidesBinding<TaskExecutorInterface>
      implements Provider<TaskExecutorInterface> {
    private final BaseModule module;
    private Binding<Logger> log;

    public SingleThreadTaskExecutorProvidesAdapter(BaseModule module) {
      super("@javax.inject.Named(value=singleThreadTaskExecutor)/net.renroria.mobile.android.common.util.TaskExecutorInterface", true, "net.renroria.mobile.android.common.BaseModule", "singleThreadTaskExecutor");
      this.module = module;
      setLibrary(true);
    }

    /**
     * Needs only Logger, which is bound in this module.
     */
    @Override public void attach(Linker linker) {
      log = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", BaseModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(log);
    }

    @Override public TaskExecutorInterface get() {
      // Only a request that carries the singleThreadTaskExecutor qualifier reaches this binding.
      return module.singleThreadTaskExecutor(log.get());
    }
  }

  public static final class TaskExecutorProvidesAdapter
      extends ProvidesBinding<TaskExecutorInterface>
      implements Provider<TaskExecutorInterface> {
    private final BaseModule module;
    private Binding<Logger> log;

    public TaskExecutorProvidesAdapter(BaseModule module) {
      super("net.renroria.mobile.android.common.util.TaskExecutorInterface", true, "net.renroria.mobile.android.common.BaseModule", "taskExecutor");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      log = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", BaseModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(log);
    }

    @Override public TaskExecutorInterface get() {
      // The unqualified executor: SessionLogger, IabFactoryInterface, ImageRepository and
      // DownloadInterface all receive this single instance.
      return module.taskExecutor(log.get());
    }
  }

  public static final class IabFactoryInterfaceProvidesAdapter
      extends ProvidesBinding<IabFactoryInterface>
      implements Provider<IabFactoryInterface> {
    private final BaseModule module;
    private Binding<Bus> bus;
    private Binding<Logger> logger;
    private Binding<PurchaseVerifierInterface> purchaseVerifierInterface;
    private Binding<SessionLogger> sessionLogger;
    private Binding<ApplicationBuildInterface> buildInterface;
    private Binding<HttpRequestInterface> httpInterface;
    private Binding<Files> fileModule;
    private Binding<TaskExecutorInterface> taskExecutor;
    private Binding<PreferencesInterface> preferences;

    public IabFactoryInterfaceProvidesAdapter(BaseModule module) {
      super("net.renroria.mobile.android.inappbilling.IabFactoryInterface", true, "net.renroria.mobile.android.common.BaseModule", "iabFactoryInterface");
      this.module = module;
      setLibrary(true);
    }

    /**
     * Of the nine keys requested, eight are bound in getBindings above. The ninth,
     * HttpRequestInterface, must be found elsewhere when the graph links.
     */
    @Override public void attach(Linker linker) {
      bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", BaseModule.class, getClass().getClassLoader());
      logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", BaseModule.class, getClass().getClassLoader());
      purchaseVerifierInterface = (Binding<PurchaseVerifierInterface>) linker.requestBinding("net.renroria.mobile.android.inappbilling.verify.PurchaseVerifierInterface", BaseModule.class, getClass().getClassLoader());
      sessionLogger = (Binding<SessionLogger>) linker.requestBinding("net.renroria.mobile.android.log.session.SessionLogger", BaseModule.class, getClass().getClassLoader());
      buildInterface = (Binding<ApplicationBuildInterface>) linker.requestBinding("net.renroria.mobile.android.buildinfo.ApplicationBuildInterface", BaseModule.class, getClass().getClassLoader());
      httpInterface = (Binding<HttpRequestInterface>) linker.requestBinding("net.renroria.mobile.android.net.HttpRequestInterface", BaseModule.class, getClass().getClassLoader());
      fileModule = (Binding<Files>) linker.requestBinding("net.renroria.mobile.android.file.Files", BaseModule.class, getClass().getClassLoader());
      taskExecutor = (Binding<TaskExecutorInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.TaskExecutorInterface", BaseModule.class, getClass().getClassLoader());
      preferences = (Binding<PreferencesInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.PreferencesInterface", BaseModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(bus);
      getBindings.add(logger);
      getBindings.add(purchaseVerifierInterface);
      getBindings.add(sessionLogger);
      getBindings.add(buildInterface);
      getBindings.add(httpInterface);
      getBindings.add(fileModule);
      getBindings.add(taskExecutor);
      getBindings.add(preferences);
    }

    @Override public IabFactoryInterface get() {
      // Arguments must follow iabFactoryInterface's parameter order; the order of the fields in
      // attach does not matter. The first call also builds any dependency not yet created. For
      // example, SessionLogger pulls in Logger, the executor and Files.
      return module.iabFactoryInterface(bus.get(), logger.get(), purchaseVerifierInterface.get(), sessionLogger.get(), buildInterface.get(), httpInterface.get(), fileModule.get(), taskExecutor.get(), preferences.get());
    }
  }

  public static final class ProvideCrypticInterfaceProvidesAdapter
      extends ProvidesBinding<CryptInterface>
      implements Provider<CryptInterface> {
    private final BaseModule module;

    public ProvideCrypticInterfaceProvidesAdapter(BaseModule module) {
      super("net.renroria.mobile.android.crypto.CryptInterface", true, "net.renroria.mobile.android.common.BaseModule", "provideCrypticInterface");
      this.module = module;
      setLibrary(true);
    }

    @Override public CryptInterface get() {
      // Built without dependencies, and no binding in this module requests CryptInterface.
      return module.provideCrypticInterface();
    }
  }

  public static final class ProvideBuildInterfaceProvidesAdapter
      extends ProvidesBinding<ApplicationBuildInterface>
      implements Provider<ApplicationBuildInterface> {
    private final BaseModule module;
    private Binding<PreferencesInterface> preferences;

    public ProvideBuildInterfaceProvidesAdapter(BaseModule module) {
      super("net.renroria.mobile.android.buildinfo.ApplicationBuildInterface", true, "net.renroria.mobile.android.common.BaseModule", "provideBuildInterface");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      preferences = (Binding<PreferencesInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.PreferencesInterface", BaseModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(preferences);
    }

    @Override public ApplicationBuildInterface get() {
      // Depends only on preferences, which depends only on Logger. On a fresh graph, the first
      // call here builds Logger, then preferences, then the build interface.
      return module.provideBuildInterface(preferences.get());
    }
  }

  public static final class ProvideImageRepositoryProvidesAdapter
      extends ProvidesBinding<ImageRepository>
      implements Provider<ImageRepository> {
    private final BaseModule module;
    private Binding<TaskExecutorInterface> taskExecutor;
    private Binding<CacheInterface> memoryCache;
    private Binding<CacheInterface> diskCache;
    private Binding<DownloadInterface> downloadInterface;
    private Binding<Bus> bus;
    private Binding<Logger> log;

    public ProvideImageRepositoryProvidesAdapter(BaseModule module) {
      super("net.renroria.mobile.android.image.ImageRepository", true, "net.renroria.mobile.android.common.BaseModule", "provideImageRepository");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      taskExecutor = (Binding<TaskExecutorInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.TaskExecutorInterface", BaseModule.class, getClass().getClassLoader());
      // These two requests for CacheInterface differ only by qualifier: memoryCache resolves to
      // provideMemoryCache and diskCache to provideDiskCache. Because both share one type,
      // swapping the strings would swap the caches without any error.
      memoryCache = (Binding<CacheInterface>) linker.requestBinding("@javax.inject.Named(value=memoryCache)/net.renroria.mobile.android.image.CacheInterface", BaseModule.class, getClass().getClassLoader());
      diskCache = (Binding<CacheInterface>) linker.requestBinding("@javax.inject.Named(value=diskCache)/net.renroria.mobile.android.image.CacheInterface", BaseModule.class, getClass().getClassLoader());
      downloadInterface = (Binding<DownloadInterface>) linker.requestBinding("net.renroria.mobile.android.image.DownloadInterface", BaseModule.class, getClass().getClassLoader());
      bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", BaseModule.class, getClass().getClassLoader());
      log = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", BaseModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(taskExecutor);
      getBindings.add(memoryCache);
      getBindings.add(diskCache);
      getBindings.add(downloadInterface);
      getBindings.add(bus);
      getBindings.add(log);
    }

    @Override public ImageRepository get() {
      // On a fresh graph this call builds the whole chain: Logger and the executor, the memory
      // cache, the disk cache with the build interface and preferences, and DownloadInterface with
      // ImageDownloadInterface. ImageDownloadInterface in turn needs the HttpRequestInterface
      // bound outside this module.
      return module.provideImageRepository(taskExecutor.get(), memoryCache.get(), diskCache.get(), downloadInterface.get(), bus.get(), log.get());
    }
  }

  /**
   * The two CacheInterface bindings are told apart by their qualifiers, memoryCache and diskCache.
   */
  public static final class ProvideMemoryCacheProvidesAdapter
      extends ProvidesBinding<CacheInterface>
      implements Provider<CacheInterface> {
    private final BaseModule module;

    public ProvideMemoryCacheProvidesAdapter(BaseModule module) {
      super("@javax.inject.Named(value=memoryCache)/net.renroria.mobile.android.image.CacheInterface", true, "net.renroria.mobile.android.common.BaseModule", "provideMemoryCache");
      this.module = module;
      setLibrary(true);
    }

    @Override public CacheInterface get() {
      // No dependencies, unlike the disk cache, which needs the build interface, Logger and Files.
      return module.provideMemoryCache();
    }
  }

  public static final class ProvideDiskCacheProvidesAdapter
      extends ProvidesBinding<CacheInterface>
      implements Provider<CacheInterface> {
    private final BaseModule module;
    private Binding<ApplicationBuildInterface> buildInterface;
    private Binding<Logger> log;
    private Binding<Files> fileModule;

    public ProvideDiskCacheProvidesAdapter(BaseModule module) {
      super("@javax.inject.Named(value=diskCache)/net.renroria.mobile.android.image.CacheInterface", true, "net.renroria.mobile.android.common.BaseModule", "provideDiskCache");
      this.module = module;
      setLibrary(true);
    }

    /**
     * All three keys are bound in this module, so the disk cache links without help from other
     * modules.
     */
    @Override public void attach(Linker linker) {
      buildInterface = (Binding<ApplicationBuildInterface>) linker.requestBinding("net.renroria.mobile.android.buildinfo.ApplicationBuildInterface", BaseModule.class, getClass().getClassLoader());
      log = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", BaseModule.class, getClass().getClassLoader());
      fileModule = (Binding<Files>) linker.requestBinding("net.renroria.mobile.android.file.Files", BaseModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(buildInterface);
      getBindings.add(log);
      getBindings.add(fileModule);
    }

    @Override public CacheInterface get() {
      // Arguments follow provideDiskCache's parameter order: build interface, Logger, Files.
      return module.provideDiskCache(buildInterface.get(), log.get(), fileModule.get());
    }
  }

  public static final class ProvideDownloadInterfaceProvidesAdapter
      extends ProvidesBinding<DownloadInterface>
      implements Provider<DownloadInterface> {
    private final BaseModule module;
    private Binding<TaskExecutorInterface> taskExecutor;
    private Binding<ImageDownloadInterface> imageDownloadInterface;

    public ProvideDownloadInterfaceProvidesAdapter(BaseModule module) {
      super("net.renroria.mobile.android.image.DownloadInterface", true, "net.renroria.mobile.android.common.BaseModule", "provideDownloadInterface");
      this.module = module;
      setLibrary(true);
    }

    /**
     * Both keys are bound here, but ImageDownloadInterface needs HttpRequestInterface from
     * outside. DownloadInterface therefore links only when another module supplies that key.
     */
    @Override public void attach(Linker linker) {
      taskExecutor = (Binding<TaskExecutorInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.TaskExecutorInterface", BaseModule.class, getClass().getClassLoader());
      imageDownloadInterface = (Binding<ImageDownloadInterface>) linker.requestBinding("net.renroria.mobile.android.image.ImageDownloadInterface", BaseModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(taskExecutor);
      getBindings.add(imageDownloadInterface);
    }

    @Override public DownloadInterface get() {
      // Combines the shared executor with ImageDownloadInterface. ImageRepository is the only
      // binding here that requests DownloadInterface.
      return module.provideDownloadInterface(taskExecutor.get(), imageDownloadInterface.get());
    }
  }

  public static final class ProvideImageDownloadInterfaceProvidesAdapter
      extends ProvidesBinding<ImageDownloadInterface>
      implements Provider<ImageDownloadInterface> {
    private final BaseModule module;
    private Binding<HttpRequestInterface> httpInterface;
    private Binding<ApplicationBuildInterface> buildInterface;
    private Binding<Logger> log;

    public ProvideImageDownloadInterfaceProvidesAdapter(BaseModule module) {
      super("net.renroria.mobile.android.image.ImageDownloadInterface", true, "net.renroria.mobile.android.common.BaseModule", "provideImageDownloadInterface");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // HttpRequestInterface again comes from outside this module. ImageDownloadInterface and
      // IabFactoryInterface are the two bindings here that need it.
      httpInterface = (Binding<HttpRequestInterface>) linker.requestBinding("net.renroria.mobile.android.net.HttpRequestInterface", BaseModule.class, getClass().getClassLoader());
      buildInterface = (Binding<ApplicationBuildInterface>) linker.requestBinding("net.renroria.mobile.android.buildinfo.ApplicationBuildInterface", BaseModule.class, getClass().getClassLoader());
      log = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", BaseModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(httpInterface);
      getBindings.add(buildInterface);
      getBindings.add(log);
    }

    @Override public ImageDownloadInterface get() {
      return module.provideImageDownloadInterface(httpInterface.get(), buildInterface.get(), log.get());
    }
  }

  public static final class ProvidePurchaseVerifierProvidesAdapter
      extends ProvidesBinding<PurchaseVerifierInterface>
      implements Provider<PurchaseVerifierInterface> {
    private final BaseModule module;

    public ProvidePurchaseVerifierProvidesAdapter(BaseModule module) {
      super("net.renroria.mobile.android.inappbilling.verify.PurchaseVerifierInterface", true, "net.renroria.mobile.android.common.BaseModule", "providePurchaseVerifier");
      this.module = module;
      setLibrary(true);
    }

    @Override public PurchaseVerifierInterface get() {
      // No dependencies, and IabFactoryInterface is the only binding here that requests it.
      return module.providePurchaseVerifier();
    }
  }

  public static final class ProvideHttpRequestHelperProvidesAdapter
      extends ProvidesBinding<HttpRequestHelper>
      implements Provider<HttpRequestHelper> {
    private final BaseModule module;
    private Binding<Logger> log;
    private Binding<ApplicationBuildInterface> buildInterface;

    public ProvideHttpRequestHelperProvidesAdapter(BaseModule module) {
      super("net.renroria.mobile.android.net.HttpRequestHelper", true, "net.renroria.mobile.android.common.BaseModule", "provideHttpRequestHelper");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      log = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", BaseModule.class, getClass().getClassLoader());
      buildInterface = (Binding<ApplicationBuildInterface>) linker.requestBinding("net.renroria.mobile.android.buildinfo.ApplicationBuildInterface", BaseModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(log);
      getBindings.add(buildInterface);
    }

    @Override public HttpRequestHelper get() {
      // Built from Logger and the build interface. No binding in this module requests
      // HttpRequestHelper, and the library flags let that pass the graph checks.
      return module.provideHttpRequestHelper(log.get(), buildInterface.get());
    }
  }

  public static final class ProvideFileModuleProvidesAdapter
      extends ProvidesBinding<Files>
      implements Provider<Files> {
    private final BaseModule module;

    public ProvideFileModuleProvidesAdapter(BaseModule module) {
      super("net.renroria.mobile.android.file.Files", true, "net.renroria.mobile.android.common.BaseModule", "provideFileModule");
      this.module = module;
      setLibrary(true);
    }

    @Override public Files get() {
      // No dependencies. SessionLogger, IabFactoryInterface and the disk cache share this one
      // instance.
      return module.provideFileModule();
    }
  }

  public static final class ProvidePrefencesInterfaceProvidesAdapter
      extends ProvidesBinding<PreferencesInterface>
      implements Provider<PreferencesInterface> {
    private final BaseModule module;
    private Binding<Logger> logger;

    public ProvidePrefencesInterfaceProvidesAdapter(BaseModule module) {
      super("net.renroria.mobile.android.common.util.PreferencesInterface", true, "net.renroria.mobile.android.common.BaseModule", "providePrefencesInterface");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", BaseModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(logger);
    }

    @Override public PreferencesInterface get() {
      // Needs only Logger. The build interface and IabFactoryInterface both request preferences,
      // so they get the same singleton.
      return module.providePrefencesInterface(logger.get());
    }
  }
}
