package net.renroria.mobile.android.alert;

/**
 * A native alert dialog with a single button that closes it.
 */
public interface AlertInterface {
    void show(String title, String message, String buttonText);
}
