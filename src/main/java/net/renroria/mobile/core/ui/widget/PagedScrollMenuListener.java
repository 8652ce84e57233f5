/*
 * Callback for the actor that becomes selected in a paged menu.
 */
package net.renroria.mobile.core.ui.widget;

import com.badlogic.gdx.scenes.scene2d.Actor;

public interface PagedScrollMenuListener {

    public void selectedItemChanged(Actor selectedItem);

}
