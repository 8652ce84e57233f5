/*
 * Models a stack of tiles at a fixed screen position, with the most recently added tile on top.
 */
package net.renroria.mobile.canakokey.core.model;

import com.badlogic.gdx.math.Vector2;

import java.util.List;
import java.util.Stack;

public class PileModel {

    private Stack<TileModel> tiles = new Stack<TileModel>();
    private Vector2 screenPosition;

    /**
     * Tiles are pushed in list order, so the list's last tile ends on top; unlike addTile, their
     * state and screen info are left unchanged.
     */
    public PileModel(List<TileModel> tiles, Vector2 screenPosition) {
        for (TileModel tile : tiles) {
            this.tiles.push(tile);
        }
        this.screenPosition = screenPosition;
    }

    public void addTile(TileModel tileModel) {
        this.tiles.push(tileModel);
        tileModel.setTileState(TileModel.TileState.ON_PILE);
        tileModel.setScreenInfo(screenPosition, TileModel.TileState.ON_PILE);
    }

    /**
     * Throws EmptyStackException on an empty pile; getTopTile returns null instead.
     */
    public TileModel removeTopTile() {
        return tiles.pop();
    }

    public TileModel getTopTile() {
        return tiles.empty() ? null : tiles.peek();
    }

    public Stack<TileModel> getTiles() {
        return tiles;
    }

}
