// Stand-in for the maker's screen library: told when the soft keyboard opens or closes.
package net.renroria.libgdx.stagebuilder.core.keyboard;

public interface SoftKeyboardEventListener {
    void softKeyboardOpened(int keyboardHeight);

    void softKeyboardClosed(int keyboardHeight);
}
