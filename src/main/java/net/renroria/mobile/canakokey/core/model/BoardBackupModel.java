package net.renroria.mobile.canakokey.core.model;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class holds the backup values of the player's rack tiles and of the tiles
 * moved during a turn, so that the rack can be restored from the backup.
 */
public class BoardBackupModel {

    /**
     *  The tile ids on the rack in rack order. -1 marks an empty slot.
     */
    private List<Integer> rackBackup = new ArrayList<Integer>();

    /**
     * This is a reference of the game tile models that is kept for the backup operations.
     * The corresponding field is assigned by the owner of the reference.
     */
    private TileModel tileFromDrawPile;

    /**
     * This is a reference of the game tile models that is kept for the backup operations.
     * The corresponding field is assigned by the owner of the reference.
     */
    private TileModel tileFromPool;

    /**
     * This is a reference of the game tile models that is kept for the backup operations.
     * The corresponding field is assigned by the owner of the reference.
     */
    private TileModel tileToThrowPile;

    /**
     * True if any tile was flipped in the last rack passed to backUpRack. Only backUpRack writes
     * it, so resetBackup leaves it unchanged.
     */
    private boolean jokerFlipped;

    /**
     * Clears the rack ids and the three tile references, but not jokerFlipped.
     */
    public void resetBackup() {
        rackBackup.clear();
        clearTileBackups();
    }

    /**
     * Clear the only backup of the tiles. Not resetting the backup of the rack.
     */
    public void clearTileBackups() {
        tileFromDrawPile = null;
        tileFromPool = null;
        tileToThrowPile = null;
    }

    /**
     * Creates the backup of the rack by keeping the tile ids of the tile models inside
     * the rackBackup list, in rack order. Also remembers whether any tile was flipped.
     * @param rackCopy The list of tile models on the player's rack.
     */
    public void backUpRack(List<TileModel> rackCopy) {
        rackBackup.clear();
        boolean jokerFlippedState = false;
        for (TileModel tile : rackCopy) {
            rackBackup.add(tile.getTileId());
            if (tile.isFlipped()) {
                jokerFlippedState = true;
            }
        }
        // The flag is always overwritten, so a rack with no flipped tile clears a flag left by an
        // earlier backup.
        if (jokerFlippedState) {
            jokerFlipped = true;
        } else {
            jokerFlipped = false;
        }
    }

    /**
     * @param jokerId Tile id of the joker tile
     * @return A new list of okey tile models that is populated by using the rackBackup list.
     */
    public List<TileModel> createRackFromBackup(int jokerId) {
        List<TileModel> tiles = new ArrayList<TileModel>();
        // Index i becomes the tile's rack position, so empty slots keep their place. For example,
        // the backup [5, -1, 9] gives tiles at 0 and 2 and an empty tile at 1.
        for (int i = 0; i < rackBackup.size() ; i++) {
            final int intAt = rackBackup.get(i);
            if (intAt != -1) {
                TileModel tile = TileModel.createTileOnRack(intAt, i, jokerId);
                tiles.add(tile);
                // Only one flag is kept, not which tile was flipped, so the flip is restored on
                // joker tiles only.
                if (tile.isJoker() && jokerFlipped) {
                    tile.setFlipped(true);
                }
            } else {
                tiles.add(TileModel.createEmptyTile(i));
            }
        }
        return tiles;
    }

    /**
     * This method makes sure that the rackBackup includes the same tiles as the given list,
     * ignoring empty slots.
     * @param deckInList The list of tile ids to compare with the backup.
     * @return true if the provided list and the rackBackup both include the same tile values;
     *         false if they differ or the backup contains a tile id of -2.
     */
    public boolean isBackupValid(List<Integer> deckInList) {
        boolean isValid = false;
        List<Integer> rackBackupCopy = new ArrayList<Integer>();
        for (Integer integer : rackBackup) {
            // A -2 anywhere in the backup makes it invalid, whatever the other entries are.
            if (integer == -2) {
                return isValid;
            }
            if (integer != -1) {
                rackBackupCopy.add(integer);
            }
        }
        // The lists are compared as sets after a size check, so [3, 3, 4] and [3, 4, 4] count as
        // equal. Neither order nor how often a value repeats is checked.
        if (deckInList.size() == rackBackupCopy.size()) {
            Set<Integer> backupRack = new HashSet<Integer>();
            backupRack.addAll(rackBackupCopy);
            Set<Integer> newRackSet = new HashSet<Integer>();
            newRackSet.addAll(deckInList);
            if (backupRack.equals(newRackSet)) {
                isValid = true;
            }
        }

        return isValid;
    }

    public TileModel getTileFromDrawPile() {
        return tileFromDrawPile;
    }

    public void setTileFromDrawPile(TileModel tileFromDrawPile) {
        this.tileFromDrawPile = tileFromDrawPile;
    }

    public TileModel getTileFromPool() {
        return tileFromPool;
    }

    public void setTileFromPool(TileModel tileFromPool) {
        this.tileFromPool = tileFromPool;
    }

    public void setTileToThrowPile(TileModel tileToThrowPile) {
        this.tileToThrowPile = tileToThrowPile;
    }
}
