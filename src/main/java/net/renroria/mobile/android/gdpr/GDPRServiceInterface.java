package net.renroria.mobile.android.gdpr;

import net.renroria.mobile.android.gdpr.model.GDPRData;

/**
 * The player's privacy requests: seeing their data, and the pages of a suspended account or one
 * that is to be deleted.
 */
public interface GDPRServiceInterface {

    void setLanguage(String language);

    void authenticated(GDPRData data);

    void dataRequested();

    void dataRequestedForBannedUser();

    void suspended();

    void toBeDeleted();
}
