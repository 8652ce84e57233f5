/*
 * Supplies FriendManager instances to a Dagger object graph. attach looks up the Bus binding by
 * its key, getDependencies reports that binding as needed to construct the object, and get builds
 * a FriendManager from the resolved Bus. attach must run before get, since globalBus is null until
 * then.
 */
package net.renroria.mobile.canakokey.core.util;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class FriendManager$$InjectAdapter extends Binding<FriendManager> implements Provider<FriendManager> {
  private Binding<Bus> globalBus;

  public FriendManager$$InjectAdapter() {
    super("net.renroria.mobile.canakokey.core.util.FriendManager", "members/net.renroria.mobile.canakokey.core.util.FriendManager", false, FriendManager.class);
  }

  @Override public void attach(Linker linker) {
    globalBus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", FriendManager.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(globalBus);
  }

  @Override public FriendManager get() {
    FriendManager result = new FriendManager(globalBus.get());
    return result;
  }
}
