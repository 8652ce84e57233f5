/*
 * Dagger binding that creates KontagentHelper instances for the object graph. attach looks up the
 * Logger, CanakOkeyModel and IZyngaAnalytics bindings by their type keys, getDependencies reports
 * those three to the graph, and get passes their current values to the constructor. attach has to
 * run before get, because the binding fields stay null until then.
 */
package net.renroria.mobile.canakokey.core.util;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.ztrack.IZyngaAnalytics;
import net.renroria.mobile.canakokey.core.model.CanakOkeyModel;

public final class KontagentHelper$$InjectAdapter extends Binding<KontagentHelper>
    implements Provider<KontagentHelper> {
  private Binding<Logger> logger;
  private Binding<CanakOkeyModel> canakOkeyModel;
  private Binding<IZyngaAnalytics> ztrack;

  public KontagentHelper$$InjectAdapter() {
    // Registers both the provide key and the members key for KontagentHelper; the false flag marks
    // the binding as not a singleton, so each get builds a new helper.
    super("net.renroria.mobile.canakokey.core.util.KontagentHelper", "members/net.renroria.mobile.canakokey.core.util.KontagentHelper", false, KontagentHelper.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", KontagentHelper.class, getClass().getClassLoader());
    canakOkeyModel = (Binding<CanakOkeyModel>) linker.requestBinding("net.renroria.mobile.canakokey.core.model.CanakOkeyModel", KontagentHelper.class, getClass().getClassLoader());
    ztrack = (Binding<IZyngaAnalytics>) linker.requestBinding("net.renroria.mobile.android.ztrack.IZyngaAnalytics", KontagentHelper.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(logger);
    getBindings.add(canakOkeyModel);
    getBindings.add(ztrack);
  }

  @Override
  public KontagentHelper get() {
    KontagentHelper result = new KontagentHelper(logger.get(), canakOkeyModel.get(), ztrack.get());
    return result;
  }

}
