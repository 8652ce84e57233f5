/*
 * Dagger binding that supplies PartnerAndroid by calling its no-argument constructor. It requests
 * no other bindings, and the false singleton flag means each get() builds a new instance.
 */
package net.renroria.mobile.canakokey.android;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A binding for {@link net.renroria.mobile.canakokey.android.PartnerAndroid}.
 */
public final class PartnerAndroid$$InjectAdapter extends Binding<PartnerAndroid>
        implements Provider<PartnerAndroid> {

    public PartnerAndroid$$InjectAdapter() {
        super("net.renroria.mobile.canakokey.android.PartnerAndroid",
                "members/net.renroria.mobile.canakokey.android.PartnerAndroid",
                false, PartnerAndroid.class);
    }

    @Override
    public PartnerAndroid get() {
        PartnerAndroid result = new PartnerAndroid();

        return result;
    }
}
