package net.renroria.mobile.canakokey.core.util;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.log.session.SessionLogger;

/**
 * A {@code Binding<ResponseLogger>} implementation for Dagger that creates
 * {@link ResponseLogger} instances through its injectable constructor.
 */
public final class ResponseLogger$$InjectAdapter extends Binding<ResponseLogger> implements Provider<ResponseLogger> {
  /**
   * Null until attach runs, so get() requires linking first.
   */
  private Binding<SessionLogger> sessionLogger;

  public ResponseLogger$$InjectAdapter() {
    // The keys are the fully qualified class name. false marks the binding as not a singleton.
    super("net.renroria.mobile.canakokey.core.util.ResponseLogger", "members/net.renroria.mobile.canakokey.core.util.ResponseLogger", false, ResponseLogger.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    sessionLogger = (Binding<SessionLogger>) linker.requestBinding("net.renroria.mobile.android.log.session.SessionLogger", ResponseLogger.class, getClass().getClassLoader());
  }

  /**
   * Used internally to collect the bindings this binding depends on.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // The constructor argument is the only dependency, and no members are injected.
    getBindings.add(sessionLogger);
  }

  /**
   * Returns the fully-injected instance.
   */
  @Override
  public ResponseLogger get() {
    // Builds a new instance on every call.
    ResponseLogger result = new ResponseLogger(sessionLogger.get());

    return result;
  }

}
