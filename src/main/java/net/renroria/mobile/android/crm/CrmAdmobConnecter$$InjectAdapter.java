/*
 * A Dagger binding that builds CrmAdmobConnecter instances for the object graph. The linker must
 * call attach first, so that both dependency bindings are resolved. Each later get call then asks
 * those bindings for an HTTP interface and a logger and passes them to the constructor. The
 * adapter injects no members after construction.
 */
package net.renroria.mobile.android.crm;

import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;

public final class CrmAdmobConnecter$$InjectAdapter extends Binding<CrmAdmobConnecter> implements Provider<CrmAdmobConnecter> {
private Binding<HttpRequestInterface> httpInterface;
    private Binding<net.renroria.mobile.android.log.Logger> logger;

    public CrmAdmobConnecter$$InjectAdapter() {
        // The string arguments are the provider key and the members key. The false flag marks the
        // binding as not singleton, so every get call returns a fresh connecter.
        super(
                "net.renroria.mobile.android.crm.CrmAdmobConnecter",
                "members/net.renroria.mobile.android.crm.CrmAdmobConnecter",
                false,
                CrmAdmobConnecter.class);
    }

    @Override
    public void attach(Linker linker) {
        // The keys are the fully qualified type names. The binding is requested on behalf of
        // CrmAdmobConnecter, so a missing binding is reported against that class.
        httpInterface = (Binding<HttpRequestInterface>) linker.requestBinding(
                "net.renroria.mobile.android.net.HttpRequestInterface", CrmAdmobConnecter.class, getClass().getClassLoader());
        logger = (Binding<net.renroria.mobile.android.log.Logger>) linker.requestBinding(
                "net.renroria.mobile.android.log.Logger", CrmAdmobConnecter.class, getClass().getClassLoader());
    }

    @Override
    public CrmAdmobConnecter get() {
        // Arguments follow the constructor's parameter order: HTTP interface first, then logger.
        CrmAdmobConnecter result = new CrmAdmobConnecter(
                httpInterface.get(),
                logger.get()
        );
        return result;
    }
}
