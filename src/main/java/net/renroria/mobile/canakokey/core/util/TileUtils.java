/*
 * Groups tiles into sets and tests touch points against board regions for a tile game, all through
 * static helpers with no shared state. findSets walks the tiles in order and grows a chain from
 * each one with the next-tile finder for the requested set type. It keeps a chain only if
 * findSetType confirms that type, then takes its tiles out of a working pool. Tiles left unused
 * are appended as one final list. The geometry helpers compare coordinates with BoardInfo's rack,
 * pile, indicator and pool positions, and convert between pixels and indices on a two-row rack.
 */
package net.renroria.mobile.canakokey.core.util;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.renroria.mobile.canakokey.core.model.BoardInfo;
import net.renroria.mobile.canakokey.core.model.TileModel;

public final class TileUtils {
    /**
     * INVALID is what findSetType returns when no predicate matches.
     */
    public enum SetType {
        RUNS, GROUPS, PAIRS, INVALID
    }

    private TileUtils() {
    }

    /**
     * Wraps the successor within blocks of 13 ids: indicator 5 gives 6, while indicator 12 gives
     * 13, which divides by 13, so the result becomes 12 - 12 = 0.
     */
    public static int calculateJokerId(int indicatorId) {
        int jokerId = indicatorId + 1;

        if (jokerId % 13 == 0) {
            jokerId = indicatorId - 12;
        }

        return jokerId;
    }

    /**
     * INVALID or null matches no branch and yields null, which ends the chaining loop in findSets
     * after one tile.
     */
    private static TileModel findNextPossibleTile(List<TileModel> allPossibleTiles, List<TileModel> formedSetSoFar, SetType setType) {
        TileModel nextPossibleTile = null;

        if (setType == SetType.RUNS) {
            nextPossibleTile = findNextPossibleTileForRuns(allPossibleTiles, formedSetSoFar);
        } else if (setType == SetType.GROUPS) {
            nextPossibleTile = findNextPossibleTileForGroup(allPossibleTiles, formedSetSoFar);
        } else if (setType == SetType.PAIRS) {
            nextPossibleTile = findNextPossibleTileForPairs(allPossibleTiles, formedSetSoFar);
        }

        return nextPossibleTile;
    }

    private static TileModel findNextPossibleTileForPairs(List<TileModel> allPossibleTiles, List<TileModel> formedSetSoFar) {
        // 104 is the target when the first tile is a false joker with any id but 104; a false
        // joker with id 104 looks for 105 instead.
        int tileIdToSearchfor = 104;
        TileModel tileInTheSet = formedSetSoFar.get(0);
        int currentTileId = tileInTheSet.getTileId();

        if (tileInTheSet.isFalseJoker()) {
            if (currentTileId == tileIdToSearchfor) {
                tileIdToSearchfor = 105;
            }
        } else {
            // A non-joker pairs with the id 52 away, wrapping at 104: id 10 looks for 62, and id
            // 62 looks for (62 + 52) % 104 = 10.
            tileIdToSearchfor = (currentTileId + 52) % 104;
        }

        // If the partner is already in the set, the pair is complete and null stops findSets from
        // growing it.
        for (TileModel result : formedSetSoFar) {
            if (result.getTileId() == tileIdToSearchfor) {
                return null;
            }
        }

        for (TileModel tile : allPossibleTiles) {
            if (tile.getTileId() == tileIdToSearchfor) {
                return tile;
            }
        }

        return null;
    }

    public static TileModel findNextPossibleTileForRuns(List<TileModel> allPossibleTiles, List<TileModel> formedSetSoFar) {
        TileModel lastTile = formedSetSoFar.get(formedSetSoFar.size() - 1);
        int nextPossibleTileValue;
        int currentTileValue = lastTile.getTileValue();

        // A 1 after the first tile means the run already wrapped from 13 and cannot go on; a 1 as
        // the first tile may still be followed by 2.
        if (currentTileValue == 1 && formedSetSoFar.size() > 1) {
            return null;
        }
        if (currentTileValue == 199) {
            return null;
        }

        // 13 is followed by 1, so 12, 13, 1 can be chained; other values step up by one.
        if (currentTileValue == 13) {
            nextPossibleTileValue = currentTileValue - 12;
        } else {
            nextPossibleTileValue = currentTileValue + 1;
        }

        // The first tile of the last tile's colour with the next value wins, so with duplicates
        // the earlier one in the list is taken.
        for (TileModel tile : allPossibleTiles) {
            if ((lastTile.getTileColor() == tile.getTileColor()) && (tile.getTileValue() == nextPossibleTileValue)) {
                return tile;
            }
        }

        return null;
    }

    public static TileModel findNextPossibleTileForGroup(List<TileModel> allTiles, List<TileModel> groupFormedSoFar) {
        // The first tile fixes the value, and a candidate qualifies only if its colour is not yet
        // used, so a group holds at most one tile per colour.
        int groupValue = groupFormedSoFar.get(0).getTileValue();
        for (TileModel tile : allTiles) {
            int currentTileValue = tile.getTileValue();
            if ((currentTileValue == groupValue) && !existsInGroup(groupFormedSoFar, tile)) {
                return tile;
            }
        }
        return null;
    }

    private static boolean existsInGroup(List<TileModel> groupFormedSoFar, TileModel tile) {
        for (TileModel tileInGroup : groupFormedSoFar) {
            if (tileInGroup.getTileColor() == tile.getTileColor()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Greedy single pass: each tile seeds at most one chain, and tiles claimed by an accepted set
     * are skipped later, so the result depends on the order of allTiles.
     */
    public static List<List<TileModel>> findSets(List<TileModel> allTiles, SetType setType) {
        List<List<TileModel>> possibleSets = new ArrayList<List<TileModel>>();
        // tempTiles is the pool of tiles not yet claimed by an accepted set; the finders search
        // only this pool, so claimed tiles are never reused.
        List<TileModel> tempTiles = new ArrayList<TileModel>(allTiles);
        TileModel currentTile;
        List<TileModel> newSet;

        for (int iterator = 0; iterator < allTiles.size(); iterator++) {
            currentTile = allTiles.get(iterator);

            if (currentTile.isEmptyTile()) {
                continue;
            }
            if (tempTiles.contains(currentTile) == false) {
                continue;
            }
            newSet = new ArrayList<TileModel>();

            TileModel nextPossibleTile = currentTile;

            while (true) {
                if (nextPossibleTile == null) {
                    break;
                }
                newSet.add(nextPossibleTile);
                TileModel clonedNextPossibleTile = findNextPossibleTile(tempTiles, newSet, setType);
                // The finder returns a pool tile, which is mapped back by id to the allTiles
                // element, so sets hold allTiles' own instances; a null ends the loop.
                nextPossibleTile = findSameTileFromList(clonedNextPossibleTile, allTiles);
            }

            SetType foundSetType = findSetType(newSet);
            // A rejected chain leaves its tiles in tempTiles, where they can still seed or join
            // later chains.
            if (foundSetType == setType) {
                possibleSets.add(newSet);
                removeSetTiles(newSet, tempTiles);
            }
        }

        // When tiles remain, they form one extra trailing list, which is not a validated set.
        addRestOfTheTilesToTheSetsList(allTiles, possibleSets, tempTiles);


        // With neither sets nor leftovers, the result is the immutable Collections.emptyList(), so
        // callers cannot add to it.
        if (possibleSets.isEmpty()) {
            possibleSets = Collections.emptyList();
        }

        return possibleSets;
    }

    private static void addRestOfTheTilesToTheSetsList(List<TileModel> allTiles, List<List<TileModel>> result, List<TileModel> tempTiles) {
        List<TileModel> restOfTheTiles = new ArrayList<TileModel>();

        for (TileModel tile : tempTiles) {
            if (!tile.isEmptyTile()) {
                restOfTheTiles.add(findSameTileFromList(tile, allTiles));
            }
        }

        if (!restOfTheTiles.isEmpty()) {
            result.add(restOfTheTiles);
        }
    }

    private static void removeSetTiles(List<TileModel> toBeRemovedSet,
                                       List<TileModel> tempTiles) {

        // Removal matches by id and takes the first pool tile with that id for each set tile.
        for (TileModel tileToBeRemoved : toBeRemovedSet) {
            for (TileModel tile : tempTiles) {
                if (tileToBeRemoved.getTileId() == tile.getTileId()) {
                    tempTiles.remove(tile);
                    // Leaving the for-each right after the removal is required, because iterating
                    // an ArrayList after a structural change throws
                    // ConcurrentModificationException.
                    break;
                }
            }
        }
    }

    /**
     * Returns the first element of allTiles with the same id, or null if tile is null or no id
     * matches.
     */
    private static TileModel findSameTileFromList(TileModel tile, List<TileModel> allTiles) {
        if (tile != null) {
            for (TileModel compareTile : allTiles) {
                if (tile.getTileId() == compareTile.getTileId()) {
                    return compareTile;
                }
            }
        }
        return null;
    }

    public static boolean isHitOnRack(float x, float y, BoardInfo boardInfo) {
        // Left and bottom edges are inclusive, right and top edges exclusive.
        boolean hit = (x >= boardInfo.getRackInnerPosition().x) && (x < boardInfo.getRackInnerPosition().x + boardInfo.getRackInnerWidth());
        hit = hit && (y >= boardInfo.getRackInnerPosition().y) && (y < boardInfo.getRackInnerPosition().y + boardInfo.getRackInnerHeight());
        return hit;
    }

    public static boolean isHitOnRackVisualArea(float y, BoardInfo boardInfo) {
        // Only the rack's vertical band is checked, so any x counts.
        boolean hit = (y >= boardInfo.getRackInnerPosition().y) && (y < boardInfo.getRackInnerPosition().y + boardInfo.getRackInnerHeight());
        return hit;
    }

    public static boolean isHitOnPileArea(float x, float y, BoardInfo boardInfo, int pileType) {
        // The region starts one pile width left of the pile position and spans three widths, with
        // every edge exclusive: pile x 100 and width 20 accept 80 < x < 140.
        float xRegionStart = boardInfo.getPilePosition(pileType).x - boardInfo.getPileWidth();
        float yRegionStart = boardInfo.getPilePosition(pileType).y;

        boolean hit = x > xRegionStart && x < (xRegionStart + boardInfo.getPileWidth() * 3);
        hit = hit && (y > yRegionStart && y < yRegionStart + boardInfo.getPileHeight());
        return hit;
    }

    public static boolean isHitOnEndGameArea(float x, float y, BoardInfo boardInfo) {
        // The region runs from the indicator's x to one pile width past the pool's x, and over one
        // pile height from the indicator's y.
        float xRegionStart = boardInfo.getIndicatorPosition().x;
        float yRegionStart = boardInfo.getIndicatorPosition().y;

        float xRegionEnd = boardInfo.getPoolPosition().x;

        boolean hit = x > xRegionStart && x < (xRegionEnd + boardInfo.getPileWidth());
        hit = hit && (y > yRegionStart && y < yRegionStart + boardInfo.getPileHeight());
        return hit;
    }

    public static int convertPixelToRackIndex(float x, float y, BoardInfo boardInfo, int rackCapacity) {
        float bottomLeftXCoord = boardInfo.getRackInnerPosition().x;
        float bottomLeftYCoord = boardInfo.getRackInnerPosition().y;

        float xCoordinateAfterOriginShift = x - bottomLeftXCoord;
        // Subtracting the row space aligns the division so the upper row gives y index 1 and the
        // lower row gives 0.
        float yCoordinateAfterOriginShift = y - bottomLeftYCoord - boardInfo.getRackRowSpace();
        int xIndexVal = (int) (xCoordinateAfterOriginShift / boardInfo.getRackTileWidth());

        // Both operands are truncated to int before dividing, so this is integer division.
        int yIndexVal = (int) yCoordinateAfterOriginShift / (int) boardInfo.getRackTileHeight();

        // Y index 1 (upper row) adds nothing and y index 0 adds capacity / 2. Example with
        // capacity 30, tiles 40 by 60, row space 10 and rack at the origin: (90, 100) gives 2 + 0
        // = 2; (90, 30) gives y index 20 / 60 = 0, so 2 + 15 = 17.
        int rackIndex = xIndexVal + (Math.abs(yIndexVal - 1) * rackCapacity / 2);
        // The modulo folds larger row values back into range: y index 3 gives 2 + 2 * 30 / 2 = 32,
        // and 32 % 30 = 2.
        rackIndex = rackIndex % rackCapacity;
        return rackIndex;
    }

    public static Vector2 convertRackIndexToPixel(int rackIndex, int rackCapacity, BoardInfo boardInfo) {
        Vector2 tilePosition = new Vector2();
        int yIndex = rackIndex / (rackCapacity / 2);
        // After the flip, indices below capacity / 2 get yIndex 1 (upper row) and the rest get 0.
        yIndex = Math.abs(yIndex - 1);
        // With the example numbers, index 2 lands at y 60 + 10 + 1 = 71 and x 80, which
        // convertPixelToRackIndex maps back to 2, since (71 - 10) / 60 = 1.
        tilePosition.y = boardInfo.getRackInnerPosition().y + (yIndex * boardInfo.getRackTileHeight()) + (yIndex * boardInfo.getRackRowSpace()) + yIndex;

        int xIndex = rackIndex % (rackCapacity / 2);
        tilePosition.x = boardInfo.getRackInnerPosition().x + (xIndex * boardInfo.getRackTileWidth());

        return tilePosition;
    }

    public static SetType findSetType(List<TileModel> set) {
        // The first match wins. A two-tile list can only be PAIRS, because groups and runs need at
        // least three tiles.
        if (isPairs(set)) {
            return SetType.PAIRS;
        } else if (isGroup(set)) {
            return SetType.GROUPS;
        } else if (isRun(set)) {
            return SetType.RUNS;
        } else {
            return SetType.INVALID;
        }
    }

    private static boolean isPairs(List<TileModel> pairs) {
        if (isTileCountValidForPairs(pairs)) {
            TileModel tile1 = pairs.get(0);
            TileModel tile2 = pairs.get(1);

            // One joker makes any two tiles a pair.
            if (tile1.isJoker() || tile2.isJoker()) {
                return true;
            }

            if (tile1.getTileColor() == tile2.getTileColor()) {
                if (tile1.getTileValue() == tile2.getTileValue()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isSet(List<TileModel> set) {
        return isGroup(set) || isRun(set) || isPairs(set);
    }

    private static boolean isRun(List<TileModel> run) {
        if (!isTileCountValidForRun(run)) {
            return false;
        }
        // Three tiles with two jokers are rejected outright.
        if (isSpecialCaseOfMoreThanOneJokerTiles(run)) {
            return false;
        }

        // Leading jokers are skipped; the list must hold a non-joker, or this loop reads past its
        // end.
        int firstTileWithNoJokerIndex = 0;
        TileModel currentTile = run.get(firstTileWithNoJokerIndex);
        while (currentTile.isJoker()) {
            firstTileWithNoJokerIndex++;
            currentTile = run.get(firstTileWithNoJokerIndex);
        }

        // Jokers before a 1 would stand for values below 1.
        if (firstTileWithNoJokerIndex != 0 && currentTile.getTileValue() == 1) {
            return false;
        }

        TileModel nextTile;
        // Each later non-joker is compared with the first non-joker, not with its neighbour: at
        // offset k it needs value first + k, with jokers filling the gaps, so 5, joker, 7 passes
        // because 7 - 2 = 5.
        for (int currentTileIndex = firstTileWithNoJokerIndex + 1; currentTileIndex < run.size(); currentTileIndex++) {

            nextTile = run.get(currentTileIndex);

            if (nextTile.isJoker()) {
                continue;
            }
            if (currentTile.getTileValue() != nextTile.getTileValue() - (currentTileIndex - firstTileWithNoJokerIndex)) {
                // For example, a first tile of 12 expects 14 at offset 2, and 14 % 13 == 1, so a
                // same-colour 1 is accepted there.
                if (nextTile.getTileValue() % 13 == 1 &&
                        ((currentTile.getTileValue() + (currentTileIndex - firstTileWithNoJokerIndex)) % 13 == 1)
                        && areTilesSameColorForRun(currentTile, nextTile)) {
                    // a run may continue from 13 to 1
                } else {
                    return false;
                }
            } else {
                if (!areTilesSameColorForRun(currentTile, nextTile)) {
                    return false;
                }
            }
        }

        //if last tile a joker then last tile value = previous tile value + 1
        int lastTileWithNoJokerIndex = run.size() - 1;
        int numberOfConsequentJokers = 0;
        currentTile = run.get(lastTileWithNoJokerIndex);

        while (currentTile.isJoker()) {
            numberOfConsequentJokers++;
            lastTileWithNoJokerIndex--;
            currentTile = run.get(lastTileWithNoJokerIndex);
        }

        // Trailing jokers extend the last real tile and may reach 14 (a joker standing for 1 after
        // 13) but no further: 13 plus one joker passes, 13 plus two fails. A 1 followed by jokers
        // fails unless it is the first real tile.
        if (currentTile.getTileValue() + numberOfConsequentJokers > 14
                || (currentTile.getTileValue() == 1 && numberOfConsequentJokers > 0
                && lastTileWithNoJokerIndex > firstTileWithNoJokerIndex)) {
            return false;
        }

        return true;
    }

    private static boolean isSpecialCaseOfMoreThanOneJokerTiles(List<TileModel> run) {
        return (run.size() == 3 && getNumberOfJokerTiles(run) == 2);
    }

    private static boolean isTileCountValidForRun(List<TileModel> run) {
        return !(run.size() < 3 || run.size() > 13);
    }

    private static boolean isTileCountValidForPairs(List<TileModel> pairs) {
        return !(pairs.size() != 2);
    }

    private static int getNumberOfJokerTiles(List<TileModel> pilesHolder) {
        int numberOfJokerTiles = 0;
        for (TileModel tile : pilesHolder) {
            if (tile.isJoker()) {
                numberOfJokerTiles++;
            }
        }
        return numberOfJokerTiles;
    }

    private static boolean isGroup(List<TileModel> group) {
        // A group has three or four tiles.
        if (group.size() < 3 || group.size() > 4) {
            return false;
        }

        // Every pair of tiles is checked: colours must differ and values must match, with a joker
        // exempt from both tests.
        for (int currentTileIndex = 0; currentTileIndex < group.size(); currentTileIndex++) {

            TileModel currentTile = group.get(currentTileIndex);
            for (int j = currentTileIndex + 1; j < group.size(); j++) {
                TileModel nextTile = group.get(j);

                if (areTilesSameColorForGroup(currentTile, nextTile) || !areSameTileValues(currentTile, nextTile)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean areSameTileValues(TileModel tTile, TileModel tTile1) {
        return tTile.getTileValue() == tTile1.getTileValue() || tTile.isJoker() || tTile1.isJoker();
    }

    private static boolean areTilesSameColorForGroup(TileModel tileModel, TileModel tileModel2) {
        // Jokers never clash on colour in a group.
        return !(tileModel.isJoker() || tileModel2.isJoker())
                && tileModel.getTileColor() == tileModel2.getTileColor();
    }

    private static boolean areTilesSameColorForRun(TileModel tileModel, TileModel tileModel2) {
        // In a run, a joker matches any colour.
        return tileModel.getTileColor() == tileModel2.getTileColor()
                || tileModel.isJoker() || tileModel2.isJoker();
    }

    /**
     * Ids 52 apart compare equal, so tile 62 matches indicator 10, the same offset
     * findNextPossibleTileForPairs uses for partners.
     */
    public static boolean isIndicator(int tileId, int indicatorId) {
        return (tileId % 52) ==
                (indicatorId % 52);
    }
}
