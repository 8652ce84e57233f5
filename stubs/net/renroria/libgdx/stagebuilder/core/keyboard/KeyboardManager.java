// Stand-in for the maker's screen library: tells its listener when the soft keyboard opens or closes for a text field.
package net.renroria.libgdx.stagebuilder.core.keyboard;

public class KeyboardManager {
    /**
     * libGDX does not report the soft keyboard's height, so listeners are told 0.
     */
    private static final int KEYBOARD_HEIGHT = 0;

    private SoftKeyboardEventListener listener;

    public void setListener(SoftKeyboardEventListener listener) {
        this.listener = listener;
    }

    /**
     * Called with the name of the text field that took the keyboard focus (the soft keyboard opens
     * for it), or null when a text field lost it (the soft keyboard closes).
     */
    public void textFieldFocusChanged(String textFieldName) {
        if (listener != null) {
            if (textFieldName != null) {
                listener.softKeyboardOpened(KEYBOARD_HEIGHT);
            } else {
                listener.softKeyboardClosed(KEYBOARD_HEIGHT);
            }
        }
    }
}
