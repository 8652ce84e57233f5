/*
 * Records the outcome of one purchase verification for whoever consumes it. Instances come from
 * four static factories, and each one fixes the state and stores the related purchase event and
 * retry flag. success, failed and error carry the successful market purchase plus the backend's
 * response text. unsuccessfulPurchase carries the market failure event instead, leaving the
 * success event null and the response empty. The fields are private and have no setters, so they
 * are not reassigned after creation.
 */
package net.renroria.mobile.android.inappbilling.verify;

import net.renroria.mobile.android.inappbilling.events.PurchaseFailureEvent;
import net.renroria.mobile.android.inappbilling.events.PurchaseSuccessEvent;

public class PurchaseVerificationEvent {
    private PurchaseSuccessEvent purchaseSuccessEvent;
    private PurchaseFailureEvent purchaseFailureEvent;
    private VerificationState state;
    private Throwable throwable;
    private String verificationResponse = "";
    /**
     * Set from the factory argument; the class does not read the retry flag of the purchase
     * bundle.
     */
    private boolean isRetry;

    public static PurchaseVerificationEvent success(PurchaseSuccessEvent purchaseSuccessEvent, boolean isRetry, String verificationResponse) {
        PurchaseVerificationEvent event = new PurchaseVerificationEvent();
        event.state = VerificationState.SUCCESS;
        event.purchaseSuccessEvent = purchaseSuccessEvent;
        event.verificationResponse = verificationResponse;
        event.isRetry = isRetry;
        return event;
    }

    public static PurchaseVerificationEvent failed(PurchaseSuccessEvent purchaseSuccessEvent, boolean isRetry, String verificationResponse) {
        PurchaseVerificationEvent event = new PurchaseVerificationEvent();
        event.state = VerificationState.FAILED;
        event.purchaseSuccessEvent = purchaseSuccessEvent;
        event.verificationResponse = verificationResponse;
        event.isRetry = isRetry;
        return event;
    }

    /**
     * Only error stores a throwable; events from the other factories return null from
     * getThrowable.
     */
    public static PurchaseVerificationEvent error(PurchaseSuccessEvent purchaseSuccessEvent, Throwable t, boolean isRetry, String verificationResponse) {
        PurchaseVerificationEvent event = new PurchaseVerificationEvent();
        event.state = VerificationState.ERROR;
        event.purchaseSuccessEvent = purchaseSuccessEvent;
        event.throwable = t;
        event.verificationResponse = verificationResponse;
        event.isRetry = isRetry;
        return event;
    }

    public static PurchaseVerificationEvent unsuccessfulPurchase(PurchaseFailureEvent purchaseFailureEvent, boolean isRetry) {
        PurchaseVerificationEvent event = new PurchaseVerificationEvent();
        event.state = VerificationState.UNSUCCESSFUL_MARKET_PURCHASE;
        event.purchaseFailureEvent = purchaseFailureEvent;
        event.isRetry = isRetry;
        return event;
    }

    public VerificationState getState() {
        return state;
    }

    /**
     * The comparison starts from the constant, so a null state returns false instead of throwing.
     * None of the factories here set ALREADY_VERIFIED, so for their events this is true only for
     * SUCCESS.
     */
    public boolean isSuccessOrAlreadyVerified() {
        return VerificationState.SUCCESS.equals(state) || VerificationState.ALREADY_VERIFIED.equals(state);
    }

    public PurchaseSuccessEvent getPurchaseSuccessEvent() {
        return purchaseSuccessEvent;
    }

    public PurchaseFailureEvent getPurchaseFailureEvent() {
        return purchaseFailureEvent;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public boolean isRetry() {
        return isRetry;
    }

    @Override
    public String toString() {
        return "PurchaseVerificationEvent{" +
                "purchaseSuccessEvent=" + purchaseSuccessEvent +
                ", purchaseFailureEvent=" + purchaseFailureEvent +
                ", state=" + state +
                ", throwable=" + throwable +
                ", isRetry=" + isRetry +
                '}';
    }

    /**
     * State of a purchase verification.
     */
    public enum VerificationState {
        /**
         * Shows that verification with the backend call is completed successfully
         */
        SUCCESS,
        /**
         * Shows that verification with the backend call is completed with a failure
         */
        FAILED,
        /**
         * Content of the payment request has already been verified.
         */
        ALREADY_VERIFIED,
        /**
         * An error occurred during the verification process (non-200 status, unexpected response, etc...)
         */
        ERROR,
        /**
         * Market purchase that is completed with a failure.
         */
        UNSUCCESSFUL_MARKET_PURCHASE,

        SUCCESS_SUBSCRIPTION
    }
}
