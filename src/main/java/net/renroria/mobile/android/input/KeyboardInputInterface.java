package net.renroria.mobile.android.input;

/**
 * A platform text input shown over the game. The listener receives the text as it is typed and
 * when input is finished or cancelled.
 */
public interface KeyboardInputInterface {

    void setListener(KeyboardInputInterfaceListener listener);

    void showNumericKeyboardInput(String initialText, boolean secure);

    void hideKeyboardInput();

    interface KeyboardInputInterfaceListener {

        void onUpdate(String text);

        void onFinish(String text);

        void onCancel(String text);
    }
}
