package net.renroria.mobile.android.spinner;

/**
 * Called on the Android UI thread.
 */
public interface SpinnerListener {
    void itemSelected(int itemIndex);

    void onCancel();
}
