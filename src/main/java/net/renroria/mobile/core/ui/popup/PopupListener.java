package net.renroria.mobile.core.ui.popup;

public interface PopupListener {

    /**
     * Called once the entrance has finished.
     */
    public void onShow();

    /**
     * Called by PopupManager.hide(), before the exit animation starts.
     */
    public void onHide();
}
