/*
 * Contract for an ad-reward backend. One method checks eligibility and answers through a
 * cooldown-or-fail listener, another confirms a watched ad through a second listener, and
 * getReward reads the currently loaded data.
 */
package net.renroria.mobile.canakokey.core.video;

import java.util.Map;

public interface AdmobBackendService {

    public interface AdmobBackendServiceListener {
        public void success(long cooldownTime);

        public void fail(String reason);
    }

    public interface AdmobWatchListener {
        public void watched();

        public void dailyLimitExceed();

        public void error();
    }

    void requestAd(Map<String, String> params, AdmobBackendServiceListener listener);

    void setAdmobDataModel(AdmobDataModel admobDataModel);

    void verifyAdFromBackend(Map<String, String> params, AdmobWatchListener listener);

    int getReward();
}
