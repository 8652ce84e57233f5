/*
 * Tests how RackModel places tiles in its slots, sorts them into sets and finds the set a tile
 * belongs to. It also provides rackTiles and rackBoardInfo, which CanakBoardTest uses to build its
 * racks. The layout is two rows of 14 slots. An empty slot reads as id -1, and 5 is the joker.
 */
package net.renroria.mobile.canakokey.core.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

import net.renroria.mobile.canakokey.core.util.TileUtils;

import org.junit.Test;

public class RackModelTest {

    private static final int JOKER = 5;

    /** A rack of two rows of 14 slots; -1 stands for an empty slot. */
    static RackModel rack(int... ids) {
        return new RackModel(rackTiles(ids), rackBoardInfo(), null);
    }

    /** Rack slots 10 wide and 20 high, 14 to a row. */
    public static BoardInfo rackBoardInfo() {
        // Inner width 140 divided by tile width 10 gives 14 slots per row, so the rack holds 28
        // slots.
        BoardInfo boardInfo = new BoardInfo();
        boardInfo.setRackInnerWidth(140);
        boardInfo.setRackTileWidth(10);
        boardInfo.setRackTileHeight(20);
        boardInfo.setRackInnerPosition(new Vector2(0, 0));
        return boardInfo;
    }

    /** Tiles on the rack with 5 as the joker; -1 stands for an empty slot. */
    public static List<TileModel> rackTiles(int... ids) {
        List<TileModel> tiles = new ArrayList<TileModel>();
        for (int id : ids) {
            tiles.add(id == -1 ? TileModel.createEmptyTile() : TileModel.createTileOnRack(id, JOKER));
        }
        return tiles;
    }

    /**
     * Joins the ids of the first count slots with spaces, which lets one assertEquals check a
     * whole layout.
     */
    private static String slots(RackModel rack, int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append(rack.getTileByIndex(i).getTileId()).append(' ');
        }
        return builder.toString().trim();
    }

    @Test
    public void sortingByPairsLaysOutSetsWithGapsAndLeftoversLast() {
        // 6 and 58 form a pair, as do 30 and 82, and 31 is left over.
        RackModel rack = rack(31, 30, 6, 82, 58);
        assertEquals(28, rack.getRackCapacity());
        rack.arrangeRack(TileUtils.SetType.PAIRS);
        // Each pair is followed by one empty slot, and the leftover 31 comes after the last gap.
        assertEquals("6 58 -1 30 82 -1 31 -1", slots(rack, 8));
        // The tile's own rack index matches its slot after sorting.
        assertEquals(6, rack.getTileByTileId(31).getRackIndex());
    }

    @Test
    public void sortingMixedPutsRunsFirstThenGroupsFromTheRest() {
        // Run 2,3,4 comes first and then group 6,19,32, each followed by one empty slot.
        RackModel rack = rack(19, 3, 6, 2, 4, 32);
        rack.arrangeRackMix();
        assertEquals("2 3 4 -1 6 19 32 -1", slots(rack, 8));
    }

    @Test
    public void addingOntoAnOccupiedSlotShiftsTowardTheNearestGap() {
        RackModel rack = rack(2, 3, -1, 40);
        // Slot 0 is taken, so 2 and 3 shift right into the empty slot 2. Tile 40 in slot 3 does
        // not move.
        rack.addTile(TileModel.createTileOnRack(20, JOKER), 0);
        assertEquals("20 2 3 40", slots(rack, 4));
        // Removing 2 leaves slot 1 empty, and slot 1 is then the first empty slot on the rack.
        rack.removeTile(rack.getTileByTileId(2));
        assertTrue(rack.getTileByIndex(1).isEmptyTile());
        assertEquals(1, rack.findFirstEmptyTileIndexInRack());
    }

    @Test
    public void aTileBelongsToTheSetOfItsNeighboursInTheRow() {
        // Tiles 2, 57 and 4 sit side by side, so tile 4's set has 3 tiles. Tile 30 stands alone
        // after the gap, so its set is empty.
        RackModel rack = rack(2, 57, 4, -1, 30);
        assertEquals(3, rack.getSetOfTile(rack.getTileByTileId(4)).size());
        assertTrue(rack.getSetOfTile(rack.getTileByTileId(30)).isEmpty());
    }
}
