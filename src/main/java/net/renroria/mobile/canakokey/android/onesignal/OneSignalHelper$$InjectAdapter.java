/*
 * Dagger binding that builds OneSignalHelper through its injected constructor. The linker first
 * calls attach, which looks up the Logger, ApplicationBuildInterface and Bus bindings by key.
 * getDependencies reports all three as needed for get(). get() then asks each binding for an
 * instance and passes them in constructor order. Because the singleton flag is false, each get()
 * builds a new helper.
 */
package net.renroria.mobile.canakokey.android.onesignal;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface;
import net.renroria.mobile.android.log.Logger;

/**
 * A binding for {@link net.renroria.mobile.canakokey.android.onesignal.OneSignalHelper}.
 */
public final class OneSignalHelper$$InjectAdapter extends Binding<OneSignalHelper>
        implements Provider<OneSignalHelper> {
    /**
     * These fields stay null until attach runs, so get() relies on the linker having attached this
     * binding first.
     */
    private Binding<Logger> logger;
    private Binding<ApplicationBuildInterface> build;
    private Binding<Bus> bus;

    public OneSignalHelper$$InjectAdapter() {
        super("net.renroria.mobile.canakokey.android.onesignal.OneSignalHelper",
                "members/net.renroria.mobile.canakokey.android.onesignal.OneSignalHelper",
                false, OneSignalHelper.class);
    }

    @Override
    public void attach(Linker linker) {
        logger = (Binding<Logger>) linker.requestBinding(
                "net.renroria.mobile.android.log.Logger", OneSignalHelper.class,
                getClass().getClassLoader());
        build = (Binding<ApplicationBuildInterface>) linker.requestBinding(
                "net.renroria.mobile.android.buildinfo.ApplicationBuildInterface",
                OneSignalHelper.class, getClass().getClassLoader());
        bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus",
                OneSignalHelper.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings,
            Set<Binding<?>> injectMembersBindings) {
        // They are added as get-bindings, not members-injection bindings, because they are used
        // only as constructor arguments.
        getBindings.add(logger);
        getBindings.add(build);
        getBindings.add(bus);
    }

    @Override
    public OneSignalHelper get() {
        OneSignalHelper result = new OneSignalHelper(logger.get(), build.get(), bus.get());

        return result;
    }
}
