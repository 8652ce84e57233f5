package net.renroria.mobile.android.ztrack;

import net.renroria.mobile.android.ztrack.event.CountEvent;
import net.renroria.mobile.android.ztrack.event.PaymentEvent;
import net.renroria.mobile.android.ztrack.model.HttpErrorModel;
import net.renroria.mobile.android.ztrack.model.RejectionModel;
import net.renroria.mobile.android.ztrack.model.ZTrackAuthModel;

/**
 * ZTrack SDK.
 */

public interface IZyngaAnalytics {
    /**
     * User should call this method when a user is authenticated
     */
    void userAuthenticated(ZTrackAuthModel zAuthModel);

    /**
     * User should call this method when someone logs out
     */
    void resetUser();

    /**
     * User should call this method when a new countevent occurs
     */
    void sendCountEvent(CountEvent event);

    /**
     * User should call this method when a new payment event occurs
     */
    void sendPaymentEvent(PaymentEvent event);

    /**
     * User should call this method when a new level up occurs
     */
    void sendLevelUpEvent(int level);

    /**
     * User should call this method when language is changed
     */
    void sendLanguageEvent(String languageCode, boolean isFirstTime);

    /**
     * User should call this method to set adjustId
     */
    void sendAssociateAdjustEvent(String adjustId);

    /**
     * Callback with one method for a rejected event and one for a failed HTTP request, each
     * passing its own model.
     */
    public interface ErrorCallback {
        void onEventRejected(RejectionModel rejectionModel);
        void onHttpError(HttpErrorModel httpErrorModel);
    }
}
