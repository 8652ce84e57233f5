/*
 * Gives Dagger a binding that builds CampaignAndroid through its empty constructor, with no
 * dependencies to resolve.
 */
package net.renroria.mobile.canakokey.android.campaign;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A binding for {@link CampaignAndroid}.
 */
public final class CampaignAndroid$$InjectAdapter extends Binding<CampaignAndroid>
        implements Provider<CampaignAndroid> {

    public CampaignAndroid$$InjectAdapter() {
        // Passing false leaves the binding unscoped, so each get() yields a fresh instance.
        super("net.renroria.mobile.canakokey.android.campaign.CampaignAndroid",
               "members/net.renroria.mobile.canakokey.android.campaign.CampaignAndroid",
               false, CampaignAndroid.class);
    }

    @Override
    public CampaignAndroid get() {
        CampaignAndroid result = new CampaignAndroid();

        return result;
    }
}
