/*
 * Dagger binding that constructs AdmobManagerAndroidForDailyBonus. attach looks up bindings for
 * the session logger, logger and backend service by their type keys. getDependencies lists them so
 * they are linked before use. get builds a new manager from their current instances. get relies on
 * attach having run, as all three fields start null.
 */
package net.renroria.mobile.canakokey.android;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.canakokey.core.video.AdmobBackendService;

public final class AdmobManagerAndroidForDailyBonus$$InjectAdapter extends Binding<AdmobManagerAndroidForDailyBonus> implements Provider<AdmobManagerAndroidForDailyBonus> {
    private Binding<SessionLogger> sessionLogger;
    private Binding<Logger> logger;
    private Binding<AdmobBackendService> admobBackendService;

    public AdmobManagerAndroidForDailyBonus$$InjectAdapter() {
        // false makes this binding non-singleton, so each request gets its own manager; no member
        // fields are injected, as injectMembersBindings is left empty.
        super("net.renroria.mobile.canakokey.android.AdmobManagerAndroidForDailyBonus", "members/net.renroria.mobile.canakokey.android.AdmobManagerAndroidForDailyBonus", false, AdmobManagerAndroidForDailyBonus.class);
    }

    @Override
    public void attach(Linker linker) {
        sessionLogger = (Binding<SessionLogger>) linker.requestBinding("net.renroria.mobile.android.log.session.SessionLogger", AdmobManagerAndroidForDailyBonus.class, getClass().getClassLoader());
        logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", AdmobManagerAndroidForDailyBonus.class, getClass().getClassLoader());
        admobBackendService = (Binding<AdmobBackendService>) linker.requestBinding("net.renroria.mobile.canakokey.core.video.AdmobBackendService", AdmobManagerAndroidForDailyBonus.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(sessionLogger);
        getBindings.add(logger);
        getBindings.add(admobBackendService);
    }

    @Override
    public AdmobManagerAndroidForDailyBonus get() {
        // Argument order must match the constructor: session logger, logger, backend service.
        AdmobManagerAndroidForDailyBonus result = new AdmobManagerAndroidForDailyBonus(sessionLogger.get(), logger.get(), admobBackendService.get());
        return result;
    }
}
