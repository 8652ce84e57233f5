/*
 * Drives CanakBoard through the rack and pile helpers that RackModelTest provides. It checks how a
 * finished rack is split into sets for the game-end message. It also checks how a thrown tile
 * moves to the pile of the next seat. Each board gets four empty piles and one rack built from
 * tile ids, with 5 as the joker and -1 as an empty slot.
 */
package net.renroria.mobile.canakokey.core.logic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

import net.renroria.mobile.canakokey.core.model.PileModel;
import net.renroria.mobile.canakokey.core.model.RackModelTest;
import net.renroria.mobile.canakokey.core.model.TileModel;

import org.junit.Test;

public class CanakBoardTest {

    private static final int JOKER = 5;

    /**
     * Seats the player at myPosition on a fresh board. The rack's slots hold ids in the given
     * order, and the four piles start empty.
     */
    private static CanakBoard board(int myPosition, int... ids) {
        PileModel[] piles = new PileModel[4];
        for (int i = 0; i < 4; i++) {
            piles[i] = new PileModel(new ArrayList<TileModel>(), new Vector2());
        }
        CanakBoard board = new CanakBoard();
        board.initializeGame(RackModelTest.rackTiles(ids), piles, RackModelTest.rackBoardInfo(), myPosition);
        return board;
    }

    @Test
    public void gameEndSendsEachRowSegmentWithOkeysLastAndWithoutTheFinishingTile() {
        // The first row holds 2, 57 and 4, then a gap, then 19, 32, 6 and 40. The gap and the row
        // end split it into two segments. The okey 57 moves to the end of its set, giving [2, 4,
        // 57]. The finishing tile 40 is dropped from the second set, leaving [19, 32, 6].
        CanakBoard board = board(0, 2, 57, 4, -1, 19, 32, 6, 40);
        int[][] sets = board.getTilesForEnd(40);
        assertEquals(2, sets.length);
        assertArrayEquals(new int[]{2, 4, 57}, sets[0]);
        assertArrayEquals(new int[]{19, 32, 6}, sets[1]);
    }

    @Test
    public void aThrownTileLandsOnTheNextSeatsPileWrappingAfterSeat3() {
        // Seat 3 is the last seat, so its throw wraps around to pile 0.
        CanakBoard board = board(3, 2, 3);
        TileModel tile = board.getMyRack().getTileByTileId(3);
        board.throwTile(tile);
        assertFalse(board.getMyRack().hasTile(3));
        assertEquals(tile, board.getTileModelsFromPile(0).peek());
        // The draw pile was never filled, so peeking at it gives -1.
        assertEquals(-1, board.peekAtDrawPile());

        // A tile thrown by the opponent in seat 2 is the one that pickTileFromPileOpponent(3)
        // returns.
        board.throwTileOpponent(TileModel.createTileOnPile(9, JOKER), 2);
        assertEquals(9, board.pickTileFromPileOpponent(3).getTileId());
    }
}
