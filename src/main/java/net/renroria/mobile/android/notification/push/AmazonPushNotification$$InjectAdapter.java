package net.renroria.mobile.android.notification.push;

import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

import net.renroria.mobile.android.log.Logger;

/**
 * A binding of {@link net.renroria.mobile.android.notification.push.AmazonPushNotification} constructor.
 */
public final class AmazonPushNotification$$InjectAdapter extends Binding<AmazonPushNotification>
    implements Provider<AmazonPushNotification> {
  /**
   * Resolved in attach and read in get, so each get builds a new instance with the current Logger.
   */
  private Binding<Logger> logger;

  public AmazonPushNotification$$InjectAdapter() {
    // Arguments are the provider key, the members-injection key, false for not a singleton, and
    // the bound class.
    super("net.renroria.mobile.android.notification.push.AmazonPushNotification", "members/net.renroria.mobile.android.notification.push.AmazonPushNotification", false, AmazonPushNotification.class);
  }

  /**
   * Used internally to link bindings/providers together at runtime
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", AmazonPushNotification.class, getClass().getClassLoader());
  }

  /**
   * Returns the fully provisioned instance satisfying this binding.
   */
  @Override
  public AmazonPushNotification get() {
    AmazonPushNotification result = new AmazonPushNotification(logger.get());
    return result;
  }
}
