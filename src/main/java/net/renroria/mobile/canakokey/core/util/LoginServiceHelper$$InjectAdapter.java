/*
 * Dagger binding that builds LoginServiceHelper instances. attach looks up one binding per
 * constructor dependency, getDependencies reports those bindings to the framework, and get builds
 * a new helper from their current values. attach must run before get, because get reads the fields
 * that attach fills.
 */
package net.renroria.mobile.canakokey.core.util;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binder} of fields and a {@code Provider} of new instances, for use
 * by the Dagger framework.
 */
public final class LoginServiceHelper$$InjectAdapter extends Binding<LoginServiceHelper> implements Provider<LoginServiceHelper> {
  /**
   * Bindings for the five constructor arguments; each stays null until attach runs.
   */
  private Binding<net.renroria.mobile.android.log.Logger> logger;
  private Binding<net.renroria.mobile.android.net.HttpRequestInterface> httpInterface;
  private Binding<net.renroria.mobile.canakokey.core.configuration.Configuration> configuration;
  private Binding<net.renroria.mobile.canakokey.core.guestlogin.DeviceIdSupport> deviceIdSupport;
  private Binding<net.renroria.mobile.android.buildinfo.ApplicationBuildInterface> buildInfo;

  /**
   * Registers the helper under its type name as the provide key, plus a members key. The false
   * argument marks the binding as not a singleton, so each get call constructs a fresh helper.
   */
  public LoginServiceHelper$$InjectAdapter() {
    super("net.renroria.mobile.canakokey.core.util.LoginServiceHelper", "members/net.renroria.mobile.canakokey.core.util.LoginServiceHelper", false, net.renroria.mobile.canakokey.core.util.LoginServiceHelper.class);
  }

  /**
   * Used internally by the framework to inject the dependencies of this class' dependencies.
   */
  @Override
  public void attach(Linker linker) {
    // Each lookup names LoginServiceHelper as the requesting class and uses this adapter's class
    // loader; the returned binding is cast to its expected type without a check.
    logger = (Binding<net.renroria.mobile.android.log.Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", net.renroria.mobile.canakokey.core.util.LoginServiceHelper.class, getClass().getClassLoader());
    httpInterface = (Binding<net.renroria.mobile.android.net.HttpRequestInterface>) linker.requestBinding("net.renroria.mobile.android.net.HttpRequestInterface", net.renroria.mobile.canakokey.core.util.LoginServiceHelper.class, getClass().getClassLoader());
    configuration = (Binding<net.renroria.mobile.canakokey.core.configuration.Configuration>) linker.requestBinding("net.renroria.mobile.canakokey.core.configuration.Configuration", net.renroria.mobile.canakokey.core.util.LoginServiceHelper.class, getClass().getClassLoader());
    deviceIdSupport = (Binding<net.renroria.mobile.canakokey.core.guestlogin.DeviceIdSupport>) linker.requestBinding("net.renroria.mobile.canakokey.core.guestlogin.DeviceIdSupport", net.renroria.mobile.canakokey.core.util.LoginServiceHelper.class, getClass().getClassLoader());
    buildInfo = (Binding<net.renroria.mobile.android.buildinfo.ApplicationBuildInterface>) linker.requestBinding("net.renroria.mobile.android.buildinfo.ApplicationBuildInterface", net.renroria.mobile.canakokey.core.util.LoginServiceHelper.class, getClass().getClassLoader());
  }

  /**
   * Used internally by the framework to assemble all dependencies of this class' dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All five bindings go into getBindings and none into injectMembersBindings, since the helper
    // receives everything through its constructor and declares no injected fields.
    getBindings.add(logger);
    getBindings.add(httpInterface);
    getBindings.add(configuration);
    getBindings.add(deviceIdSupport);
    getBindings.add(buildInfo);
  }

  @Override
  public net.renroria.mobile.canakokey.core.util.LoginServiceHelper get() {
    net.renroria.mobile.canakokey.core.util.LoginServiceHelper result = new net.renroria.mobile.canakokey.core.util.LoginServiceHelper(logger.get(), httpInterface.get(), configuration.get(), deviceIdSupport.get(), buildInfo.get());
    return result;
  }

}
