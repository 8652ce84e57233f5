/*
 * Dagger binding that builds GooglePushNotification through its injected constructor. attach must
 * run before get: it resolves the Logger, PreferencesInterface and ApplicationBuildInterface
 * bindings from the linker by their class-name keys. get asks each binding for an instance and
 * constructs a new GooglePushNotification on every call.
 */
package net.renroria.mobile.android.notification.push;

import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface;
import net.renroria.mobile.android.common.util.PreferencesInterface;
import net.renroria.mobile.android.log.Logger;

/**
 * A binding of {@link net.renroria.mobile.android.notification.push.GooglePushNotification} constructor.
 */
public final class GooglePushNotification$$InjectAdapter extends Binding<GooglePushNotification>
    implements Provider<GooglePushNotification> {
  private Binding<Logger> logger;

  private Binding<PreferencesInterface> preferencesInterface;

  private Binding<ApplicationBuildInterface> buildInterface;

  public GooglePushNotification$$InjectAdapter() {
    // The first key is for provision and the second for members injection; the class argument is
    // the type this binding produces.
    super("net.renroria.mobile.android.notification.push.GooglePushNotification", "members/net.renroria.mobile.android.notification.push.GooglePushNotification", false, GooglePushNotification.class);
  }

  /**
   * Used internally to link bindings/providers together at runtime
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each request names GooglePushNotification as the class that needs the binding and uses this
    // adapter's class loader to find it.
    logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", GooglePushNotification.class, getClass().getClassLoader());
    preferencesInterface = (Binding<PreferencesInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.PreferencesInterface", GooglePushNotification.class, getClass().getClassLoader());
    buildInterface = (Binding<ApplicationBuildInterface>) linker.requestBinding("net.renroria.mobile.android.buildinfo.ApplicationBuildInterface", GooglePushNotification.class, getClass().getClassLoader());
  }

  /**
   * Returns the fully provisioned instance satisfying this binding.
   */
  @Override
  public GooglePushNotification get() {
    // The argument order must match the constructor's parameters: logger, preferences, then build
    // info.
    GooglePushNotification result = new GooglePushNotification(logger.get(), preferencesInterface.get(), buildInterface.get());
    return result;
  }
}
