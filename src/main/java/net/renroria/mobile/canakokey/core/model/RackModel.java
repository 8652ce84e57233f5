/*
 * Keeps the player's rack as a fixed list of rackCapacity slots, split into two halves at
 * rackCapacity / 2, with empty-tile placeholders in free slots. Most placements go through
 * setTile, which also writes each tile's rack index, ON_RACK state and pixel position, so a tile
 * object knows its own slot. Adding a tile pushes its neighbours toward the nearest free slot in
 * the same half. The arrange methods sort the rack, get sets from TileUtils and lay them out with
 * one gap between sets, without letting a valid set cross into the second half. Adds and removals
 * log an id snapshot when a session logger is present.
 */
package net.renroria.mobile.canakokey.core.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.canakokey.core.util.ModelUtils;
import net.renroria.mobile.canakokey.core.util.TileUtils;

public class RackModel {
    private List<TileModel> myRack = new ArrayList<TileModel>();
    private boolean updateRequiredForTileModels;
    private BoardInfo boardInfo;
    private int rackCapacity;

    private SessionLogger sessionLogger;

    public RackModel(List<TileModel> myRack, BoardInfo boardInfo, SessionLogger sessionLogger) {
        this.boardInfo = boardInfo;
        this.sessionLogger = sessionLogger;
        // The number of tiles that fit in one half is truncated before it is doubled. An inner
        // width of 1000 and a tile width of 70 give 14, so there are 28 slots, with halves 0-13
        // and 14-27.
        rackCapacity = (int) (boardInfo.getRackInnerWidth() / boardInfo.getRackTileWidth()) * 2;
        initializeMyRack(myRack);
    }

    public int getRackCapacity() {
        return this.rackCapacity;
    }


    /**
     * This method adds a TileModel to my rack to given toIndex. If the destination is occupied, it shifts
     * tiles on its way towards the closest empty spot in the same half of the rack.
     */
    private void addTile(TileModel tile, int toIndex, boolean shouldAppendSnapshot) {
        // NONE means the half holding toIndex has no empty slot. A tile new to the rack (index -1)
        // then goes to the first free slot anywhere, and a tile already on the rack goes back to
        // its old index.
        Direction shiftDirection = findShiftDirection(toIndex);

        if (shiftDirection == Direction.NONE) { //no empty space in this half of the rack
            if (tile.getRackIndex() == -1) { //a tile with no rack index yet
                addTileToEmptyPosition(tile);
            } else {
                setTile(tile.getRackIndex(), tile);
            }
        } else { //shift tiles towards the closest empty space
            moveAndShiftTiles(tile, toIndex, shiftDirection);
        }
        if ( shouldAppendSnapshot ) {
            appendIdSnapshot();
        }
    }

    public void addTile(TileModel tile, int toIndex) {
        addTile(tile, toIndex, true);
        // Unflipped jokers are flipped with true once placed, whereas initializeMyRack flips them
        // with false.
        if (tile.isJoker() && !tile.isFlipped()) {
        	tile.flip(true);
        }
    }

    /**
     * Finds first empty tile and puts the tile there
     */
    public void addTileToEmptyPosition(TileModel tile) {
        int firstEmptySpace = findFirstEmptyTileIndexInRack();

        // When there is no free slot at all, the tile is written over slot size / 2, the first
        // slot of the second half, replacing what was there.
        if(firstEmptySpace == -1) {
            firstEmptySpace = myRack.size() / 2;
            setTile(firstEmptySpace, tile);
            appendIdSnapshot();
            return;
        }

        addTile(tile, firstEmptySpace, true);
    }

    public void moveTile(TileModel tile, int toIndex) {
        // Emptying the origin first makes it count as free space. A move within a full half
        // therefore shifts tiles into the vacated slot, and a move into the other, full half sends
        // the tile back to its origin. Moves append no snapshot.
        setTile(tile.getRackIndex(), TileModel.createEmptyTile()); //set empty tile to original spot
        addTile(tile, toIndex, false); //add tile to destination
    }

    public void removeTile(TileModel tile) {
        int from = tile.getRackIndex();
        // The placeholder is written with myRack.set, so it does not pass through updateTileModel.
        myRack.set(from, TileModel.createEmptyTile()); //just replace the tile with empty tile
        appendIdSnapshot();
    }

    /**
     * This method initializes my rack with the given tiles and fills the remaining spots with empty tiles
     */
    private void initializeMyRack(List<TileModel> rack) {
        // The given tiles take slots 0 onward in list order, and the loop below fills the rest
        // with placeholders that carry their own index.
        for (TileModel aTile : rack) {
            myRack.add(aTile);
            updateTileModel(aTile, myRack.size() - 1);

            if (aTile.isJoker() && !aTile.isFlipped()) {
            	aTile.flip(false);
            }

        }

        for (int i = myRack.size(); i < rackCapacity; i++) {
            myRack.add(TileModel.createEmptyTile(i));
        }
    }

    /**
     * Algorithm for moving tiles to left or right according to empty space
     */
    private boolean moveAndShiftTiles(TileModel tile, int toIndex, Direction shiftDirection) {
        boolean moved;

        // Each call places the tile and carries the displaced one a step further until an empty
        // slot takes it. With slots [A, B, empty], putting X at 0 moving RIGHT gives [X, A, B].
        // Every path returns true. The recursion stops at the slot findShiftDirection found,
        // because that slot is the closest empty one and nothing between it and toIndex is empty.
        if (myRack.get(toIndex).isEmptyTile()) {
            setTile(toIndex, tile);
            moved = true;
        } else {
            TileModel tileToBeMovedNext = myRack.get(toIndex);
            setTile(toIndex, tile);

            int nextToIndex = toIndex + shiftDirection.getValue();
            moved = moveAndShiftTiles(tileToBeMovedNext, nextToIndex, shiftDirection);

        }

        return moved;
    }

    /**
     * Finds shift direction for the tile to be placed in according to free spaces
     */
    private Direction findShiftDirection(int toIndex) {
        int closestEmptyTileIndex = findClosestEmptyTileIndex(toIndex);
        // A free slot left of toIndex gives LEFT; a free slot at toIndex or to its right gives
        // RIGHT.
        return closestEmptyTileIndex == -1 ? Direction.NONE : closestEmptyTileIndex - toIndex < 0 ? Direction.LEFT : Direction.RIGHT;
    }

    /**
     * Finds first empty tile index on rack
     */
    public int findFirstEmptyTileIndexInRack() {
        int firstEmptySpace = -1;
        for (int i = 0; i < myRack.size(); i++) {
            if (myRack.get(i).isEmptyTile()) {
                firstEmptySpace = i;
                break;
            }
        }

        return firstEmptySpace;
    }

    /**
     * Finds closest empty tile index to the toIndex
     */
    private int findClosestEmptyTileIndex(int index) {
        int distance;
        // Only the half holding index is searched. The starting minimum exceeds any distance
        // inside a half, so any empty slot qualifies. Because the test is <=, ties go to the later
        // slot: for index 5 with empty slots at 3 and 7, slot 7 wins.
        int minDistance = rackCapacity / 2;
        int closestEmptyTileIndex = -1;
        int limit = rackCapacity;
        int start = rackCapacity / 2;

        if (index < rackCapacity / 2) {
            limit = rackCapacity / 2;
            start = 0;
        }

        for (int i = start; i < limit; i++) {
            TileModel aTile = myRack.get(i);
            if (aTile.isEmptyTile()) {
                distance = Math.abs(i - index);
                if (distance <= minDistance) {
                    closestEmptyTileIndex = i;
                    minDistance = distance;
                }
            }
        }

        return closestEmptyTileIndex;
    }

    public void arrangeRack(TileUtils.SetType setType) {
        // The sort uses TileModel's natural order and includes the placeholders.
        Collections.sort(myRack);
        List<List<TileModel>> sets = TileUtils.findSets(myRack, setType);
        updateRackWithSets(sets);
    }

    private void updateRackWithSets(List<List<TileModel>> sets) {
        int currentIndex = 0;

        if (!sets.isEmpty()) {
            int zIndex;

            for (List<TileModel> aSet : sets) {
                // A valid set that would cross the middle is pushed into the second half by
                // emptying the rest of the first half. With capacity 28, currentIndex 12 and a set
                // of 3, slots 12 and 13 are emptied and the set fills 14-16. Invalid sets may
                // cross.
                if (validSetNeedsWrap(currentIndex, aSet)) {
                    for (int i = currentIndex; i < rackCapacity / 2; i++) {
                        setTile(currentIndex, TileModel.createEmptyTile());
                        currentIndex++;
                    }
                }

                // The z index counts down from the set size to 1, so the leftmost tile of a set
                // gets the highest value.
                zIndex = aSet.size();
                for (TileModel aTile : aSet) {
                    setTile(currentIndex, aTile);
                    aTile.setZIndex(zIndex);
                    currentIndex++;
                    zIndex--;
                }

                // One empty slot follows each set, and after the loop every remaining slot is
                // emptied. An empty sets list leaves the sorted rack as it is.
                setTile(currentIndex, TileModel.createEmptyTile());
                currentIndex++;
            }

            for (int j = currentIndex; j < myRack.size(); j++) {
                setTile(j, TileModel.createEmptyTile());
            }
        }

    }

    private boolean validSetNeedsWrap(int currentIndex, List<TileModel> aSet) {
        return TileUtils.findSetType(aSet) != TileUtils.SetType.INVALID && aSet.size() + currentIndex > rackCapacity / 2;
    }

    public void arrangeRackMix() {
        Collections.sort(myRack);
        List<List<TileModel>> runs = TileUtils.findSets(myRack, TileUtils.SetType.RUNS);
        // Runs are laid out first. When the last list from findSets is not a run, it is taken out,
        // split into groups, and the groups follow the runs.
        if ( runs == null || runs.isEmpty() ) {
            return;
        }
        List<List<TileModel>> runPrioSets = runs;

        List<TileModel> lastSetOfRuns = runs.get(runs.size() - 1);
        if ( TileUtils.findSetType(lastSetOfRuns) != TileUtils.SetType.RUNS ) {
            runPrioSets.remove(runPrioSets.size() - 1);
            List<List<TileModel>> groupsRemaining = TileUtils.findSets(lastSetOfRuns, TileUtils.SetType.GROUPS);
            runPrioSets.addAll(groupsRemaining);
        }
        updateRackWithSets(runPrioSets);
    }

    private void setTile(int toIndex, TileModel tile) {
        myRack.set(toIndex, tile);
        updateTileModel(tile, toIndex);
    }

    private void updateTileModel(TileModel tile, int index) {
        tile.setTileState(TileModel.TileState.ON_RACK);
        tile.setRackIndex(index);
        // The pixel position depends on the index, the capacity and the board geometry, so it is
        // recomputed on every slot change.
        tile.setScreenInfo(TileUtils.convertRackIndexToPixel(index, rackCapacity, boardInfo), TileModel.TileState.ON_RACK);
    }

    public void updateTileModelsIfRequired() {
        if (isUpdateRequiredForTileModels()) {
            for (int i = 0; i < myRack.size(); i++) {
                updateTileModel(myRack.get(i), i);
            }

            updateRequiredForTileModels = false;
        }
    }

    public TileModel getTileByIndex(int index) {
        return myRack.get(index);
    }

    public List<TileModel> getSetOfTile(TileModel tile) {
        List<TileModel> possibleSet;

        possibleSet = findAdjacentTilesOfTile(tile);
        // Collections.emptyList is immutable, so callers cannot add to the result.
        if (!TileUtils.isSet(possibleSet)) {
            possibleSet = Collections.emptyList();
        }

        return possibleSet;
    }

    private List<TileModel> findAdjacentTilesOfTile(TileModel tile) {
        List<TileModel> possibleSet = new ArrayList<TileModel>();
        int tileIndex;
        tileIndex = tile.getRackIndex();

        // Tiles are collected left to right, so the result keeps rack order with the given tile in
        // its place.
        collectAdjacentTilesInDirection(tileIndex, Direction.LEFT, possibleSet);
        possibleSet.add(tile);
        collectAdjacentTilesInDirection(tileIndex, Direction.RIGHT, possibleSet);

        return possibleSet;
    }

    /**
     * Finds sets in rack for game end message
     */
    public List<SetModel> findSetsInRackForGameEnd(int gameEndTileId) {
        List<TileModel> possibleSet;
        List<SetModel> sets = new ArrayList<SetModel>();
        TileModel tile;
        TileModel consequentTile;

        // Splits the rack into chunks of neighbouring tiles. A chunk ends at an empty slot, at the
        // start of the second half, or at the tile with gameEndTileId, which is left out. Each
        // chunk becomes a SetModel even when it holds one tile or is not a valid set. With
        // capacity 28 and tiles in slots 12-15, the chunks are 12-13 and 14-15.
        for (int i = 0; i < rackCapacity; ) {
            possibleSet = new ArrayList<TileModel>();
            tile = myRack.get(i);

            if (!tile.isEmptyTile() && tile.getTileId() != gameEndTileId) {
                possibleSet.add(tile);

                int j;
                for (j = i + 1; j < rackCapacity; j++) {
                    consequentTile = myRack.get(j);

                    if (consequentTile.isEmptyTile() || j == rackCapacity / 2 || consequentTile.getTileId() == gameEndTileId) {
                        break;
                    }

                    possibleSet.add(consequentTile);
                }

                // The scan resumes at the break point. If that slot is empty or holds the game-end
                // tile, the else branch steps past it.
                i = j;

                TileUtils.SetType setType = TileUtils.findSetType(possibleSet);
                sets.add(SetModel.createSetModel(possibleSet, setType));
            } else {
                i++;
            }
        }

        if (sets.isEmpty()) {
            sets = Collections.emptyList();
        }

        return sets;
    }


    private void collectAdjacentTilesInDirection(int selectedTileIndex, Direction direction, List<TileModel> collectedTiles) {

        int emptyTileIndex = findIndexOfFirstEmptyTileInDirection(selectedTileIndex, direction);

        int startIndex, stopIndex; //final movement variables
        if (direction == Direction.LEFT) {
            // LEFT takes the slots after the stop, up to but excluding the selected slot. RIGHT
            // takes the slots after the selected one, up to but excluding the stop.
            startIndex = emptyTileIndex + 1;
            stopIndex = selectedTileIndex;
        } else {
            startIndex = selectedTileIndex + 1;
            stopIndex = emptyTileIndex;
        }

        for (int i = startIndex; i != stopIndex; i++) {
            collectedTiles.add(myRack.get(i));
        }
    }

    private int findIndexOfFirstEmptyTileInDirection(int fromIndex, Direction direction) {
        int index, start, exception;

        // The slot beside the middle acts like an empty one, so scans never cross halves. Scanning
        // left from the second half stops at rackCapacity / 2 - 1, and scanning right from the
        // first half stops at rackCapacity / 2. Running off either end returns -1 or rackCapacity,
        // which become the bounds 0 or rackCapacity.
        if (direction == Direction.LEFT) {
            start = -1;
            exception = rackCapacity / 2 - 1;
        } else {
            start = rackCapacity;
            exception = rackCapacity / 2;
        }

        for (int i = fromIndex + direction.getValue(); i != start; i += direction.getValue()) {
            if (myRack.get(i).isEmptyTile() || i == exception) {
                index = i;
                return index;
            }
        }

        index = start;
        return index;
    }

    private boolean isUpdateRequiredForTileModels() {
        return updateRequiredForTileModels;
    }

    public boolean isValidIndex(int index) {
        return index >= 0 && index < rackCapacity;
    }

    public boolean hasTile(int tileId) {
        for (TileModel tile : myRack) {
            if (tile.getTileId() == tileId) {
                return true;
            }
        }
        return false;
    }

    public TileModel getTileByTileId(int tileId ) {
        for (TileModel tile : myRack) {
            if (tile.getTileId() == tileId) {
                return tile;
            }
        }
        return null;
    }

    private void appendIdSnapshot() {
        if ( sessionLogger != null ) {
            sessionLogger.append( toIdSnapshot() );
        }
    }

    private String toIdSnapshot() {
        return ModelUtils.rackSnapshotToIdString(myRack,rackCapacity);
    }

    public String toUiSnapshot() {
        return ModelUtils.rackSnapshotToUiString(myRack, rackCapacity);
    }

    /**
     * The value is the index step used for shifting and scanning. NONE only signals that no empty
     * slot exists.
     */
    enum Direction {
        NONE(0), RIGHT(1), LEFT(-1);

        private final int value;

        Direction(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
