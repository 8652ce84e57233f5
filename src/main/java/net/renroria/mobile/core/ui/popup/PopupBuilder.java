package net.renroria.mobile.core.ui.popup;

/**
 * Fills a popup's group each time it is shown. Popup sets the back-reference and calls the three
 * steps in order after the group is on the stage.
 */
public abstract class PopupBuilder {

    protected Popup popup;

    public abstract void build();

    public void recoverSavedState() {
    }

    public void postBuild() {
    }
}
