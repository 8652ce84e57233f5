package net.renroria.mobile.android.inappbilling.payerquery;

/**
 * Whether a user has paid before: 1 payer, 2 not a payer, 3 not known yet.
 */
public interface PayerQueryService {
    int PAYER = 1;
    int NOT_PAYER = 2;
    int UNKNOWN = 3;

    int getStatus(String userId);

    void updateStatus(int status, String userId);

    /**
     * Asks the backend and stores its answer; the listener may be null.
     */
    void checkStatus(String userId, String url, PayerQueryListener listener);

    interface PayerQueryListener {
        void onStatus(int status);
    }
}
