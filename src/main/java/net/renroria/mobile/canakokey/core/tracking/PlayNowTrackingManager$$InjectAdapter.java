package net.renroria.mobile.canakokey.core.tracking;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.util.timer.TimerManager;
import net.renroria.mobile.android.ztrack.IZyngaAnalytics;
import net.renroria.mobile.canakokey.core.model.CanakOkeyModel;

/**
 * A {@code Binding<PlayNowTrackingManager>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Owning the dependency links between {@code PlayNowTrackingManager} and
 * its dependencies.
 * <li>Being a {@code Provider<PlayNowTrackingManager>} to construct
 * {@code PlayNowTrackingManager} instances.
 * </ul>
 *
 * @generated
 */
@SuppressWarnings("all")
public final class PlayNowTrackingManager$$InjectAdapter extends Binding<PlayNowTrackingManager> implements Provider<PlayNowTrackingManager> {
  private Binding<TimerManager> timerManager;
  private Binding<CanakOkeyModel> canakOkeyModel;
  private Binding<IZyngaAnalytics> ztrack;
  private Binding<Logger> log;

  public PlayNowTrackingManager$$InjectAdapter() {
    super("net.renroria.mobile.canakokey.core.tracking.PlayNowTrackingManager", "members/net.renroria.mobile.canakokey.core.tracking.PlayNowTrackingManager", NOT_SINGLETON, PlayNowTrackingManager.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked") public void attach(Linker linker) {
    timerManager = (Binding<TimerManager>) linker.requestBinding("net.renroria.mobile.android.util.timer.TimerManager", PlayNowTrackingManager.class, getClass().getClassLoader());
    canakOkeyModel = (Binding<CanakOkeyModel>) linker.requestBinding("net.renroria.mobile.canakokey.core.model.CanakOkeyModel", PlayNowTrackingManager.class, getClass().getClassLoader());
    ztrack = (Binding<IZyngaAnalytics>) linker.requestBinding("net.renroria.mobile.android.ztrack.IZyngaAnalytics", PlayNowTrackingManager.class, getClass().getClassLoader());
    log = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", PlayNowTrackingManager.class, getClass().getClassLoader());
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(timerManager);
    getBindings.add(canakOkeyModel);
    getBindings.add(ztrack);
    getBindings.add(log);
  }

  /**
   * Returns the fully provisioned instance satisfying the contract for
   * {@code Provider<PlayNowTrackingManager>}.
   */
  @Override
  public PlayNowTrackingManager get() {
    PlayNowTrackingManager result = new PlayNowTrackingManager(timerManager.get(), canakOkeyModel.get(), ztrack.get(), log.get());
    return result;
  }

}
