package net.renroria.mobile.android.apprating;

public interface AppRatingListener {
    /**
     * Called after the user chose to rate the app; the rated flag is already stored.
     */
    void onAppRatingSuccess();
}
