/*
 * Exposes NetModule's two provider methods as bindings for Messenger and HttpRequestInterface,
 * keyed by the types' full names. Each binding class works in three steps. attach asks the linker
 * for the binding of every parameter. getDependencies reports those bindings so the graph can link
 * and check them. get calls the module's provider method with the values they supply. The
 * Messenger binding depends on HttpRequestInterface, which the other binding in this adapter
 * provides.
 */
package net.renroria.mobile.android.net;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.common.util.TaskExecutorInterface;
import net.renroria.mobile.android.crypto.CryptInterface;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.net.protocol.MessageFactoryInterface;

/**
 * Registers the provider methods of {@link NetModule} as Dagger bindings. NetworkInterface,
 * MessageFactoryInterface, SessionLogger and the others it requests come from other modules.
 */
public final class NetModule$$ModuleAdapter extends ModuleAdapter<NetModule> {
  /**
   * No injected entry points, static injections or included modules; the module only supplies
   * bindings.
   */
  private static final String[] INJECTS = {
  };
  private static final Class<?>[] STATIC_INJECTIONS = {
  };
  private static final Class<?>[] INCLUDES = {
  };

  @Override public NetModule newModule() {
    return new NetModule();
  }

  public NetModule$$ModuleAdapter() {
    // Marks the module as overriding nothing. It is incomplete, because its parameters are bound
    // elsewhere. It is a library, so bindings nobody injects are not reported as errors.
    super(NetModule.class, INJECTS, STATIC_INJECTIONS,
        false /*overrides*/, INCLUDES, false /*complete*/, true /*library*/);
  }

  @Override public void getBindings(BindingsGroup map, NetModule module) {
    // The keys are bare type names, so these bindings carry no qualifier and serve any unqualified
    // injection of those types.
    map.contributeProvidesBinding("net.renroria.mobile.android.net.Messenger", new ProvideMessengerProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.net.HttpRequestInterface", new ProvideHttpRequestInterfaceProvidesAdapter(module));
  }

  public static final class ProvideMessengerProvidesAdapter
      extends ProvidesBinding<Messenger>
      implements Provider<Messenger> {
    private final NetModule module;
    private Binding<Bus> bus;
    private Binding<Logger> log;
    private Binding<SessionLogger> sessionLogger;
    private Binding<NetworkInterface> networkInterface;
    private Binding<HttpRequestInterface> httpInterface;
    private Binding<MessageFactoryInterface> messageFactory;
    private Binding<CryptInterface> cryptInterface;

    public ProvideMessengerProvidesAdapter(NetModule module) {
      // The true flag makes the binding a singleton, so provideMessenger runs once per graph and
      // its result is reused. The last two arguments name the module and method that provide it.
      super("net.renroria.mobile.android.net.Messenger", true, "net.renroria.mobile.android.net.NetModule", "provideMessenger");
      this.module = module;
      // Keeps this binding from being reported as unused when nothing injects a Messenger.
      setLibrary(true);
    }

    /**
     * Must run before get, since each binding field stays null until the linker fills it here.
     */
    @Override public void attach(Linker linker) {
      bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", NetModule.class, getClass().getClassLoader());
      log = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", NetModule.class, getClass().getClassLoader());
      sessionLogger = (Binding<SessionLogger>) linker.requestBinding("net.renroria.mobile.android.log.session.SessionLogger", NetModule.class, getClass().getClassLoader());
      networkInterface = (Binding<NetworkInterface>) linker.requestBinding("net.renroria.mobile.android.net.NetworkInterface", NetModule.class, getClass().getClassLoader());
      httpInterface = (Binding<HttpRequestInterface>) linker.requestBinding("net.renroria.mobile.android.net.HttpRequestInterface", NetModule.class, getClass().getClassLoader());
      messageFactory = (Binding<MessageFactoryInterface>) linker.requestBinding("net.renroria.mobile.android.net.protocol.MessageFactoryInterface", NetModule.class, getClass().getClassLoader());
      cryptInterface = (Binding<CryptInterface>) linker.requestBinding("net.renroria.mobile.android.crypto.CryptInterface", NetModule.class, getClass().getClassLoader());
    }

    /**
     * Lists every binding get reads, so the linker links each one and can detect cycles before any
     * value is provided.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(bus);
      getBindings.add(log);
      getBindings.add(sessionLogger);
      getBindings.add(networkInterface);
      getBindings.add(httpInterface);
      getBindings.add(messageFactory);
      getBindings.add(cryptInterface);
    }

    @Override public Messenger get() {
      // Arguments must follow provideMessenger's parameter order; each get call on a parameter
      // binding supplies that dependency's current instance.
      return module.provideMessenger(bus.get(), log.get(), sessionLogger.get(), networkInterface.get(), httpInterface.get(), messageFactory.get(), cryptInterface.get());
    }
  }

  public static final class ProvideHttpRequestInterfaceProvidesAdapter
      extends ProvidesBinding<HttpRequestInterface>
      implements Provider<HttpRequestInterface> {
    private final NetModule module;
    private Binding<SessionLogger> sessionLogger;
    private Binding<Logger> log;
    private Binding<HttpRequestHelper> httpRequestHelper;
    private Binding<TaskExecutorInterface> taskExecutor;

    public ProvideHttpRequestInterfaceProvidesAdapter(NetModule module) {
      // Also a singleton, so every Messenger and other consumer in the graph shares the one
      // HttpRequestInterface.
      super("net.renroria.mobile.android.net.HttpRequestInterface", true, "net.renroria.mobile.android.net.NetModule", "provideHttpRequestInterface");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      sessionLogger = (Binding<SessionLogger>) linker.requestBinding("net.renroria.mobile.android.log.session.SessionLogger", NetModule.class, getClass().getClassLoader());
      log = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", NetModule.class, getClass().getClassLoader());
      httpRequestHelper = (Binding<HttpRequestHelper>) linker.requestBinding("net.renroria.mobile.android.net.HttpRequestHelper", NetModule.class, getClass().getClassLoader());
      // The helper adds the version parameter and saved headers to requests, and the executor runs
      // the request work.
      taskExecutor = (Binding<TaskExecutorInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.TaskExecutorInterface", NetModule.class, getClass().getClassLoader());
    }

    /**
     * Dependencies are reported in the same set the linker checks, so a missing SessionLogger or
     * executor binding fails at link time instead of inside get.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(sessionLogger);
      getBindings.add(log);
      getBindings.add(httpRequestHelper);
      getBindings.add(taskExecutor);
    }

    @Override public HttpRequestInterface get() {
      // Argument order matches provideHttpRequestInterface: session logger, logger, request
      // helper, then task executor.
      return module.provideHttpRequestInterface(sessionLogger.get(), log.get(), httpRequestHelper.get(), taskExecutor.get());
    }
  }
}
