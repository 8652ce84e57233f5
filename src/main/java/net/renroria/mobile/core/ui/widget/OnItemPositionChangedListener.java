package net.renroria.mobile.core.ui.widget;

public interface OnItemPositionChangedListener {

    /**
     * Called when a dragged item is dropped at another place in the list; both are adapter
     * positions.
     */
    public void onItemPositionChanged(int oldAdapterPos, int newAdapterPos);
}
