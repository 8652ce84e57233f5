package net.renroria.mobile.android.mobilemessage;

/**
 * A native message dialog from the server. A button with a link opens it when pressed.
 */
public interface MobileMessageInterface {

    /**
     * The button only closes the dialog.
     */
    void showEmptyMessage(String message, String buttonText);

    void showMessage(String message, String buttonText, String link);

    void showMessage(String message, String button1Text, String button2Text, String link1, String link2);
}
