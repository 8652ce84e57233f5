// Stand-in for the maker's screen library: a group named in a layout whose child elements the builder adds to it.
package net.renroria.libgdx.stagebuilder.core;

import com.badlogic.gdx.scenes.scene2d.Group;

public abstract class CustomView extends Group implements ICustomWidget {
}
