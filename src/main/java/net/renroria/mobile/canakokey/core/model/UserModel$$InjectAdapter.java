/*
 * Dagger binding that builds UserModel through its Bus constructor. attach asks the linker for the
 * Bus binding, getDependencies reports that binding as a dependency, and get constructs a new
 * UserModel from it on each call, so attach must run before get.
 */
package net.renroria.mobile.canakokey.core.model;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class UserModel$$InjectAdapter extends Binding<UserModel> implements Provider<UserModel> {
  private Binding<Bus> bus;

  public UserModel$$InjectAdapter() {
    super("net.renroria.mobile.canakokey.core.model.UserModel", "members/net.renroria.mobile.canakokey.core.model.UserModel", false, UserModel.class);
  }

  @Override public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", UserModel.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(bus);
  }

  @Override public UserModel get() {
    UserModel result = new UserModel(bus.get());
    return result;
  }
}
