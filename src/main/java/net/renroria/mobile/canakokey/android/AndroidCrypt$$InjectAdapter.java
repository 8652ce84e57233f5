/*
 * Dagger binding that creates AndroidCrypt, whose only dependency is the session logger. attach
 * resolves that binding, getDependencies reports it, and get passes its instance to the
 * constructor. The binding is not a singleton, so every get builds a new AndroidCrypt.
 */
package net.renroria.mobile.canakokey.android;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.log.session.SessionLogger;

public final class AndroidCrypt$$InjectAdapter extends Binding<AndroidCrypt> implements Provider<AndroidCrypt> {
    private Binding<SessionLogger> sessionLogger;

    public AndroidCrypt$$InjectAdapter() {
        super("net.renroria.mobile.canakokey.android.AndroidCrypt", "members/net.renroria.mobile.canakokey.android.AndroidCrypt", false, AndroidCrypt.class);
    }

    @Override
    public void attach(Linker linker) {
        sessionLogger = (Binding<SessionLogger>) linker.requestBinding("net.renroria.mobile.android.log.session.SessionLogger", AndroidCrypt.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(sessionLogger);
    }

    @Override
    public AndroidCrypt get() {
        // Requires attach to have run; otherwise sessionLogger is still null.
        AndroidCrypt result = new AndroidCrypt(sessionLogger.get());
        return result;
    }
}
