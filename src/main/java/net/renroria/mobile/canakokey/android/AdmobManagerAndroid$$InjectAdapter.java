/*
 * Dagger binding that builds AdmobManagerAndroid through its injectable constructor. attach
 * resolves three dependency bindings by key from the linker. getDependencies reports them so the
 * graph links them first. get then asks each one for an instance and passes them to the
 * constructor as session logger, logger, backend service. attach must run before get, since the
 * three fields stay null until then.
 */
package net.renroria.mobile.canakokey.android;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.canakokey.core.video.AdmobBackendService;

public final class AdmobManagerAndroid$$InjectAdapter extends Binding<AdmobManagerAndroid> implements Provider<AdmobManagerAndroid> {
    private Binding<SessionLogger> sessionLogger;
    private Binding<Logger> logger;
    private Binding<AdmobBackendService> admobBackendService;

    public AdmobManagerAndroid$$InjectAdapter() {
        // The first key names the provided type and the second the members-injection key; false
        // marks the binding as not a singleton, so each get builds a new manager.
        super("net.renroria.mobile.canakokey.android.AdmobManagerAndroid", "members/net.renroria.mobile.canakokey.android.AdmobManagerAndroid", false, AdmobManagerAndroid.class);
    }

    @Override
    public void attach(Linker linker) {
        sessionLogger = (Binding<SessionLogger>) linker.requestBinding("net.renroria.mobile.android.log.session.SessionLogger", AdmobManagerAndroid.class, getClass().getClassLoader());
        logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", AdmobManagerAndroid.class, getClass().getClassLoader());
        admobBackendService = (Binding<AdmobBackendService>) linker.requestBinding("net.renroria.mobile.canakokey.core.video.AdmobBackendService", AdmobManagerAndroid.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(sessionLogger);
        getBindings.add(logger);
        getBindings.add(admobBackendService);
    }

    @Override
    public AdmobManagerAndroid get() {
        AdmobManagerAndroid result = new AdmobManagerAndroid(sessionLogger.get(), logger.get(), admobBackendService.get());
        return result;
    }
}
