/*
 * Holds the local player's rack and the four tile piles for one game, and turns draws, discards,
 * drag moves, sorting and game-end queries into rack and pile updates. Seat numbers index the
 * piles: a player draws from the pile at their own seat and discards to the pile of the next seat,
 * so tiles move round a ring of four. initializeGame must run before any other call, because it
 * creates the rack and stores the piles that the other methods use. The rack work itself is done
 * by RackModel; this class chooses indices and orders the calls.
 */
package net.renroria.mobile.canakokey.core.logic;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Stack;

import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.canakokey.core.model.BoardInfo;
import net.renroria.mobile.canakokey.core.model.PileModel;
import net.renroria.mobile.canakokey.core.model.RackModel;
import net.renroria.mobile.canakokey.core.model.SetModel;
import net.renroria.mobile.canakokey.core.model.TileModel;
import net.renroria.mobile.canakokey.core.util.TileUtils;

public class CanakBoard {
    private int myPosition;
    private RackModel myRack;
    private BoardInfo boardInfo;
    private PileModel[] piles;
    /**
     * Sorts jokers after all other tiles and the rest by ascending value. Equal values, and two
     * jokers, compare as equal, so values 7, joker, 5 sort to 5, 7, joker.
     */
    private Comparator<TileModel> comparator = new Comparator<TileModel>() {
        @Override
        public int compare(TileModel lhs, TileModel rhs) {
            int orderValue = 0;
            if (lhs.isJoker() && rhs.isJoker()) {
                orderValue = 0;
            } else if (lhs.isJoker()) {
                orderValue = 1;
            } else if (rhs.isJoker()) {
                orderValue = -1;
            } else if (lhs.getTileValue() < rhs.getTileValue()) {
                orderValue = -1;
            } else if (lhs.getTileValue() > rhs.getTileValue()) {
                orderValue = 1;
            }
            return orderValue;
        }
    };
    private SessionLogger sessionLogger;

    /**
     * This constructor leaves sessionLogger null, and initializeGame then passes that null on to
     * RackModel.
     */
    public CanakBoard() {

    }

    public CanakBoard(SessionLogger sessionLogger) {
        this.sessionLogger = sessionLogger;
    }

    public void initializeGame(List<TileModel> tiles, PileModel[] piles, BoardInfo boardInfo, int myPosition) {
        this.myRack = new RackModel(tiles, boardInfo, sessionLogger);
        this.boardInfo = boardInfo;
        this.piles = piles;
        this.myPosition = myPosition;
    }

    public RackModel getMyRack() {
        return myRack;
    }

    public void pickTileFromPile(int rackIndex) {
        // Draws from the pile at the player's own seat and places the tile at the given rack slot;
        // rollBackDrawPile reverses this.
        TileModel tileOfPile = piles[myPosition].removeTopTile();
        myRack.addTile(tileOfPile, rackIndex);
    }

    public void pickTileFromPool(TileModel tile, int rackIndex) {
        myRack.addTile(tile, rackIndex);
    }

    public void pickTileFromPoolToEmptyPosition(TileModel tile) {
        int rackIndex = getMyRack().findFirstEmptyTileIndexInRack();
        myRack.addTile(tile, rackIndex);
    }

    public void throwTile(TileModel tile) {
        // The rack removal is skipped when the rack holds no tile with this id, but the tile still
        // lands on the next seat's pile. With seat 3, the modulo sends it to pile 0.
        if (myRack.hasTile(tile.getTileId()))
            myRack.removeTile(tile);
        piles[(myPosition + 1) % 4].addTile(tile);
    }

    public void throwTileOpponent(TileModel tile, int pos) {
        // Does the same as throwTile for another seat, without touching the local rack.
        piles[(pos + 1) % 4].addTile(tile);
    }

    public TileModel pickTileFromPileOpponent(int pos) {
        return piles[pos].removeTopTile();
    }

    private void putTileBackToOldPosition(TileModel tile) {
        tile.backToOldScreenPosition(tile.getTileState());
    }

    public void moveTiles(List<TileModel> movingTiles, TileModel selectedTile, Vector2 position) {
        int listIndexOfSelectedTile = movingTiles.indexOf(selectedTile);
        // When the drop target is rejected, every dragged tile goes back to its previous screen
        // position. The rack update below runs in both cases.
        if (!handleMoveTilesToRack(movingTiles, selectedTile, position, listIndexOfSelectedTile)) {
            for (TileModel tile : movingTiles) {
                putTileBackToOldPosition(tile);
            }
        }
        myRack.updateTileModelsIfRequired();
    }

    private boolean handleMoveTilesToRack(List<TileModel> movingTiles, TileModel selectedTile, Vector2 position, int listIndexOfSelectedTile) {
        boolean moved = false;
        List<Integer> rackIndices = new ArrayList<Integer>();
        // Only the selected tile's drop point is turned into a rack slot. The other tiles keep
        // their list offset from it, so tiles at slots 4, 5 and 6, with the middle one dropped on
        // slot 9, target 8, 9 and 10.
        int selectedTileRackIndex = TileUtils.convertPixelToRackIndex(position.x, position.y, boardInfo, myRack.getRackCapacity());
        if (populateRackIndicesIfTargetPositionsAreValid(movingTiles, selectedTile, selectedTileRackIndex, listIndexOfSelectedTile, rackIndices)) {
            boolean isMoveToRight = false;
            // Direction is judged from the first tile. When the group moves right, tiles are
            // placed from last to first, otherwise from first to last. This way a target still
            // held by another moving tile is vacated before it is filled: shifting 4, 5, 6 to 5,
            // 6, 7 moves the tile at 6 first.
            if (rackIndices.get(0) > movingTiles.get(0).getRackIndex()) {
                isMoveToRight = true;
            }
            if (isMoveToRight) {
                for (int i = (movingTiles.size() - 1); i >= 0; i--) {
                    moveTileInRack(movingTiles.get(i), rackIndices.get(i));
                }
            } else {
                for (int i = 0; i < movingTiles.size(); i++) {
                    moveTileInRack(movingTiles.get(i), rackIndices.get(i));
                }
            }
            moved = true;
        }
        return moved;
    }

    public Stack<TileModel> getTileModelsFromPile(int pos) {
        PileModel pileModel = piles[pos];
        return pileModel.getTiles();
    }

    /**
     * Checks that every target position is in the rack and is either empty or held by one of the moving tiles,
     * collecting the target rack indices along the way.
     */
    private boolean populateRackIndicesIfTargetPositionsAreValid(List<TileModel> movingTiles, TileModel selectedTile, int selectedTileRackIndex, int listIndexOfSelectedTile, List<Integer> rackIndices) {
        for (int i = 0; i < movingTiles.size(); i++) {
            // The selected tile's slot comes straight from the drop point, while the other tiles
            // are offset by their distance from it in the list. An early false leaves rackIndices
            // only partly filled, and the caller then ignores it.
            if (movingTiles.get(i).equals(selectedTile)) {
                TileModel tileOnSelectedTileIndex = myRack.getTileByIndex(selectedTileRackIndex);
                if (!tileOnSelectedTileIndex.isEmptyTile() && !movingTiles.contains(tileOnSelectedTileIndex)) {
                    return false;
                }
                rackIndices.add(selectedTileRackIndex);
            } else {
                int rackIndexOfTile = selectedTileRackIndex + (i - listIndexOfSelectedTile);
                if (!myRack.isValidIndex(rackIndexOfTile)) {
                    return false;
                }
                TileModel tileOnSelectedTileIndex = myRack.getTileByIndex(rackIndexOfTile);
                if (!tileOnSelectedTileIndex.isEmptyTile() && !movingTiles.contains(tileOnSelectedTileIndex)) {
                    return false;
                }
                rackIndices.add(rackIndexOfTile);
            }
        }
        return true;
    }

    public void moveTileInRack(TileModel selected, int rackIndex) {
        myRack.moveTile(selected, rackIndex);
    }

    /**
     * Given a tile, this method returns the tiles of the rack set it belongs to.
     */
    public List<TileModel> getSetOfTile(TileModel clickedTile) {
        return myRack.getSetOfTile(clickedTile);
    }

    /**
     * Given a TileModel, this method gets all the tiles that are the part of the same set and hands them to the tile.
     */
    public boolean handleSetOfTile(TileModel clickedTile) {
        List<TileModel> set = getSetOfTile(clickedTile);
        // An empty set returns false without calling setTilesOfSet; otherwise the tile's own
        // result is returned.
        if (set.isEmpty()) {
            return false;
        } else {
            return clickedTile.setTilesOfSet(set);
        }
    }

    public void sortRackMixed() {
        myRack.arrangeRackMix();
    }

    public void sortRackPairs() {
        myRack.arrangeRack(TileUtils.SetType.PAIRS);
    }

    public int[][] getTilesForEnd(int gameEndTile) {
        // Each set becomes one row of tile ids ordered by the comparator above, so rows can differ
        // in length. No sets gives an empty outer array.
        List<SetModel> sets = myRack.findSetsInRackForGameEnd(gameEndTile);
        int[][] returnTiles = new int[sets.size()][];
        int counterOfSets = 0;
        for (SetModel set : sets) {
            List<TileModel> tiles = set.getTileList();
            // The sort runs on the list returned by getTileList, before the ids are copied out.
            Collections.sort(tiles, comparator);
            returnTiles[counterOfSets] = new int[tiles.size()];
            for (int counterOfTiles = 0; counterOfTiles < tiles.size(); ++counterOfTiles) {
                TileModel tile = tiles.get(counterOfTiles);
                returnTiles[counterOfSets][counterOfTiles] = tile.getTileId();
            }
            ++counterOfSets;
        }
        return returnTiles;
    }

    public int peekAtDrawPile() {
        TileModel topTile = piles[myPosition].getTopTile();
        // -1 signals an empty draw pile, since getTopTile returned null.
        return topTile == null ? -1 : topTile.getTileId();
    }

    public void rollBackThrowPile() {
        // Undoes throwTile: takes the top tile off the next seat's pile and puts it back at the
        // rack index the tile still records.
        TileModel lastTileFromDiscardPile = piles[(myPosition + 1) % 4].removeTopTile();
        myRack.addTile(lastTileFromDiscardPile, lastTileFromDiscardPile.getRackIndex());
    }

    public void rollBackDrawPile(TileModel lastDrawnTile) {
        // Undoes pickTileFromPile by putting the tile back on top of the player's own pile.
        myRack.removeTile(lastDrawnTile);
        piles[myPosition].addTile(lastDrawnTile);
    }
}
