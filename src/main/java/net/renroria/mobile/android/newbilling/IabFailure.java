/*
 * A billing failure is recorded as a failure kind paired with a free-text message. Static
 * factories create it for six of the ten kinds, and the remaining four kinds need the public
 * constructor.
 */
package net.renroria.mobile.android.newbilling;

public class IabFailure {

    private String errorMessage;
    private FailureType failureType;

    /**
     * The argument order is kind first, then message, although the fields are listed the other way
     * round.
     */
    public IabFailure(FailureType failure, String message) {
        this.errorMessage = message;
        this.failureType = failure;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public FailureType getFailureType() {
        return failureType;
    }

    /**
     * Each factory below only fixes the kind; the message is passed through unchanged and may be
     * null.
     */
    public static IabFailure iabManagerNotInitialized(String errorMessage) {
        return new IabFailure(FailureType.IAB_MANAGER_NOT_INITIALIZED, errorMessage);
    }

    public static IabFailure serviceUrlConnectionError(String errorMessage) {
        return new IabFailure(FailureType.SERVICE_URL_CONNECTION_ERROR, errorMessage);
    }

    public static IabFailure paymentJsonParseError(String errorMessage) {
        return new IabFailure(FailureType.PAYMENT_JSON_PARSE_ERROR, errorMessage);
    }

    public static IabFailure emptySkuList(String errorMessage) {
        return new IabFailure(FailureType.EMPTY_SKU_LIST, errorMessage);
    }

    public static IabFailure googlePlayConnectionError(String errorMessage) {
        return new IabFailure(FailureType.GOOGLE_PLAY_CONNECTION_ERROR, errorMessage);
    }

    public static IabFailure noGoogleAccountAssociated(String errorMessage) {
        return new IabFailure(FailureType.NO_GOOGLE_ACCOUNT_ASSOCIATED, errorMessage);
    }

    /**
     * A null message prints as the text null inside the quotes.
     */
    @Override
    public String toString() {
        return "IabFailure{" +
                "errorMessage='" + errorMessage + '\'' +
                ", failureType=" + failureType +
                '}';
    }

    /**
     * USER_NOT_SUPPORTED, PRODUCT_NOT_SUPPORTED, PURCHASE_UPDATE_NOT_SUPPORTED and
     * MULTIPLE_INIT_IAB_CALL have no factory method.
     */
    public enum FailureType {
        SERVICE_URL_CONNECTION_ERROR,
        GOOGLE_PLAY_CONNECTION_ERROR,
        NO_GOOGLE_ACCOUNT_ASSOCIATED,
        PAYMENT_JSON_PARSE_ERROR,
        IAB_MANAGER_NOT_INITIALIZED,
        EMPTY_SKU_LIST,
        USER_NOT_SUPPORTED,
        PRODUCT_NOT_SUPPORTED,
        PURCHASE_UPDATE_NOT_SUPPORTED,
        MULTIPLE_INIT_IAB_CALL
        ;
    }
}
