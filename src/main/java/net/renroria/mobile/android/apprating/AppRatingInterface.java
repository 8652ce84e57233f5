package net.renroria.mobile.android.apprating;

/**
 * Callers set the configuration first; every counter method reads the user id from it.
 */
public interface AppRatingInterface {
    /**
     * Simple class name, "AppRatingInterface", for use as a log tag.
     */
    String TAG = AppRatingInterface.class.getSimpleName();
    
    /**
     * Sets app rating plugin configuration parameters
     */
    void setConfiguration(AppRaterConfig config);


    /**
     * Increments app rating counter by 1
     */
    void incrementCounter();

    /**
     * Increments app rating counter by a given amount
     *
     * @param amount
     */
    void incrementCounter(int amount);

    /**
     * Displays app rating dialog box if necessary.
     *
     * @throws NullPointerException if app rating plugin configuration is not
     * set.
     */
    void displayRatingDialogIfNecessary();

    /**
     * Normally you don't need to use it. Resets app rating counter value.
     */
    void resetCounter();
}
