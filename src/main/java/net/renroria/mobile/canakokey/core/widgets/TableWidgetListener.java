/*
 * Callbacks through which TableWidget passes seat joins, profile opens, double-state wording and
 * profile picture requests to its owner.
 */
package net.renroria.mobile.canakokey.core.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

public interface TableWidgetListener {

    void joiningTable(long tableId, int position);

    void openProfileScreen(String userId);

    void setTextAsPair(TextButton textButton);

    void setTextAsSingle(TextButton textButton);

    void requestPicture(String uid, float width, float height);
}
