package net.renroria.mobile.canakokey.core.video;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.net.HttpRequestInterface;

public final class AdmobBackendServiceImpl$$InjectAdapter extends Binding<AdmobBackendServiceImpl> implements Provider<AdmobBackendServiceImpl> {
  private Binding<SessionLogger> sessionLogger;
  private Binding<Logger> logger;
  private Binding<HttpRequestInterface> httpRequestInterface;

  public AdmobBackendServiceImpl$$InjectAdapter() {
    super("net.renroria.mobile.canakokey.core.video.AdmobBackendServiceImpl", "members/net.renroria.mobile.canakokey.core.video.AdmobBackendServiceImpl", false, AdmobBackendServiceImpl.class);
  }

  /**
   * Used internally by the linker to create bindings.
   */
  @Override
  public void attach(Linker linker) {
	// Keys are fully qualified type names and must match bindings provided elsewhere in the graph.
	// AdmobBackendServiceImpl is named as the requester.
	sessionLogger = (Binding<SessionLogger>) linker.requestBinding("net.renroria.mobile.android.log.session.SessionLogger", AdmobBackendServiceImpl.class, getClass().getClassLoader());
	logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", AdmobBackendServiceImpl.class, getClass().getClassLoader());
	httpRequestInterface = (Binding<HttpRequestInterface>) linker.requestBinding("net.renroria.mobile.android.net.HttpRequestInterface", AdmobBackendServiceImpl.class, getClass().getClassLoader());
  }

  /**
   * Used internally to gather the transitive dependencies of this binding.
   * Implementations should add the dependencies to the {@code getBindings}.
   *
   * @param getBindings an output parameter containing this binding's
   *     transitive dependencies.
   * @param injectMembersBindings an output parameter containing the
   *     transitive dependencies that this binding requires but does not
   *     use directly. This should be added to an ObjectGraph along with
   *     the {@code getBindings} set
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(sessionLogger);
    getBindings.add(logger);
    getBindings.add(httpRequestInterface);
  }

  /**
   * Creates a new instance with its constructor dependencies.
   */
  @Override
  public AdmobBackendServiceImpl get() {
    // Argument order must match the constructor: session logger, logger, then HTTP interface.
    // attach() must have run first.
    AdmobBackendServiceImpl result = new AdmobBackendServiceImpl(sessionLogger.get(), logger.get(), httpRequestInterface.get());
    
    return result;
  }

}
