package net.renroria.mobile.android.spinner;

import java.util.List;

/**
 * A native single-choice list. The listener set last receives the choice.
 */
public interface SpinnerInterface {
    void setSpinnerListener(SpinnerListener spinnerListener);

    void show(String title, List<String> items, int selectedIndex);
}
