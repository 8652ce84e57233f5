/*
 * Checks TileUtils: how the okey follows from the indicator, and which tile lists count as runs,
 * groups or pairs. Ids come in 13s per color, and the second copy of a tile is 52 higher. For
 * example, 6, 19, 32 and 45 are one value in four colors, and 58 is the second copy of 6.
 * TileModel.createTileOnRack marks the okey and the false joker using the JOKER id.
 */
package net.renroria.mobile.canakokey.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.renroria.mobile.canakokey.core.model.TileModel;
import net.renroria.mobile.canakokey.core.util.TileUtils.SetType;

import org.junit.Test;

public class TileUtilsTest {

    // Indicator 4 (red 5) makes red 6 the okey: ids 5 and 57.
    private static final int JOKER = TileUtils.calculateJokerId(4);

    private static List<TileModel> tiles(int... ids) {
        List<TileModel> list = new ArrayList<TileModel>();
        for (int id : ids) {
            list.add(TileModel.createTileOnRack(id, JOKER));
        }
        return list;
    }

    @Test
    public void okeyFollowsTheIndicatorAndWrapsFrom13To1() {
        assertEquals(5, JOKER);
        // Indicator 12 is the 13 of the first color, so the okey wraps to id 0, the 1. Indicator
        // 25 wraps to 13 the same way within the next color.
        assertEquals(0, TileUtils.calculateJokerId(12));
        assertEquals(13, TileUtils.calculateJokerId(25));
        // 57 is the second copy of okey 5, so it is an okey too.
        assertTrue(tiles(57).get(0).isJoker());
        // Id 104 is the false joker. It takes the okey's face, red 6, but it is not itself an
        // okey.
        TileModel falseJoker = tiles(104).get(0);
        assertFalse(falseJoker.isJoker());
        assertEquals(6, falseJoker.getTileValue());
        assertSame(TileModel.TileColor.RED, falseJoker.getTileColor());
        // 55 is 3 plus 52, the second copy of indicator 3, so it counts as the indicator. Tile 4
        // is a different tile.
        assertTrue(TileUtils.isIndicator(55, 3));
        assertFalse(TileUtils.isIndicator(4, 3));
    }

    @Test
    public void runsNeedOneColorInOrderAndMayWrapOnlyAtTheEnd() {
        assertSame(SetType.RUNS, TileUtils.findSetType(tiles(2, 3, 4)));
        // 11,12,0 is 12,13,1, which wraps at the end and is allowed. 12,0,1 is 13,1,2, which
        // continues past the wrap and is rejected.
        assertSame(SetType.RUNS, TileUtils.findSetType(tiles(11, 12, 0)));
        assertSame(SetType.INVALID, TileUtils.findSetType(tiles(12, 0, 1)));
        // 16 belongs to the next color, so the run breaks.
        assertSame(SetType.INVALID, TileUtils.findSetType(tiles(2, 16, 4)));
        // 13 is the 1 of the next color, not a 14.
        assertSame(SetType.INVALID, TileUtils.findSetType(tiles(11, 12, 13)));
        // The okey fills a gap, and trailing okeys may reach one past 13 but not further.
        assertSame(SetType.RUNS, TileUtils.findSetType(tiles(2, 57, 4)));
        // 10,11 are 11,12. The two okeys stand for 13 and the wrapped 1. With 11,12 (12,13), the
        // two okeys would have to reach 15. With 12,13,1, the okey would have to be 2 after the
        // wrap.
        assertSame(SetType.RUNS, TileUtils.findSetType(tiles(10, 11, 5, 57)));
        assertSame(SetType.INVALID, TileUtils.findSetType(tiles(11, 12, 5, 57)));
        assertSame(SetType.INVALID, TileUtils.findSetType(tiles(11, 12, 0, 57)));
    }

    @Test
    public void groupsNeedOneValueInDistinctColorsAndPairsTwoEqualTiles() {
        assertSame(SetType.GROUPS, TileUtils.findSetType(tiles(6, 19, 32)));
        assertSame(SetType.GROUPS, TileUtils.findSetType(tiles(6, 19, 32, 45)));
        // 6 and 58 are the same color, so a group cannot contain both.
        assertSame(SetType.INVALID, TileUtils.findSetType(tiles(6, 58, 19)));
        // Okey 57 stands in for the missing color.
        assertSame(SetType.GROUPS, TileUtils.findSetType(tiles(6, 57, 32)));
        assertSame(SetType.PAIRS, TileUtils.findSetType(tiles(6, 58)));
        // 5 is the okey, so it pairs with 30.
        assertSame(SetType.PAIRS, TileUtils.findSetType(tiles(30, 5)));
        assertSame(SetType.INVALID, TileUtils.findSetType(tiles(6, 7)));
        assertTrue(TileUtils.isSet(tiles(6, 58)));
    }

    @Test
    public void findSetsTakesEachTileOnceAndEndsWithTheLeftovers() {
        // 2,3,4 make one run. The last list holds the leftover 30.
        List<List<TileModel>> runs = TileUtils.findSets(tiles(2, 3, 4, 30), SetType.RUNS);
        assertEquals(2, runs.size());
        assertEquals(3, runs.get(0).size());
        assertEquals(30, runs.get(1).get(0).getTileId());

        // Pairs (6,58) and (30,82) are found in input order. The leftover 31 comes last.
        List<List<TileModel>> pairs = TileUtils.findSets(tiles(6, 58, 30, 82, 31), SetType.PAIRS);
        assertEquals(3, pairs.size());
        assertEquals(58, pairs.get(0).get(1).getTileId());
        assertEquals(82, pairs.get(1).get(1).getTileId());
        assertEquals(31, pairs.get(2).get(0).getTileId());
        // Empty input gives an empty list, with no empty leftover list added.
        assertTrue(TileUtils.findSets(new ArrayList<TileModel>(), SetType.GROUPS).isEmpty());
    }
}
