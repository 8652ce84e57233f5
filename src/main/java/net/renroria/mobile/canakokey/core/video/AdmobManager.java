package net.renroria.mobile.canakokey.core.video;

/**
 * Contract for a component configured through setData with a listener, user and unit id, then used
 * to link, request and show ads.
 */
public interface AdmobManager {

    void setData(AdmobManagerListener listener, AdmobUser admobUser, String admobUnitId);

    boolean isContains();

    void linkToAdmob();

    void unlinkToAdmob();

    void requestAd();

    void showAd();

    void setAdmobDataModel(AdmobDataModel admobDataModel);

    int getReward();
}
