/*
 * Models a single game tile and links it to its on-screen view through a TileModelListener. Static
 * factories fill the fields from an integer tile id plus the id of the current joker: color and
 * value are computed from the id, and the joker flag marks the ids that match the joker id. Empty
 * (id -1) and dummy (id -2) tiles carry color EMPTY and value 199. Methods that move, flip, select
 * or refresh the tile only forward to the attached listener and do nothing when none is set, while
 * state, rack index, flipped and on-hold flags live in the model itself.
 */
package net.renroria.mobile.canakokey.core.model;

import com.badlogic.gdx.math.Vector2;

import java.util.List;

public class TileModel implements Comparable<TileModel> {
    private int tileId;
    private TileColor tileColor;
    private TileState state;
    private boolean flipped;
    private int tileValue;
    private boolean isJoker;
    private TileModelListener listener;
    private int rackIndex;
    private Vector2 screenPosition;

    private boolean onHold = false;

    /**
     * The numeric value is what valueOf(int) looks up and what compareTo orders by, so colors sort
     * RED, BLUE, BLACK, YELLOW, JOKER, EMPTY.
     */
    public enum TileColor {

        RED(0), BLUE(1), BLACK(2), YELLOW(3), JOKER(4), EMPTY(5);

        private int value;

        TileColor(int colorValue) {
            this.value = colorValue;
        }

        public int getValue() {
            return value;
        }

        /**
         * Overloads the built-in valueOf(String) with a lookup by number; it scans every constant
         * and returns null when none has that value, for example 6.
         */
        public static TileColor valueOf(int colorValue) {
            for (int i = 0; i < TileColor.values().length; i++) {
                if (TileColor.values()[i].getValue() == colorValue) {
                    return TileColor.values()[i];
                }
            }
            return null;
        }
    }

    public enum TileState {
        ON_RACK, ON_PILE
    }

    private TileModel() {

    }

    /**
     * A dummy tile is recognized later by id -2 alone through isDummyTile; it starts on the pile
     * with no rack slot (-1).
     */
    public static TileModel createDummyTile() {

        TileModel tileModel = new TileModel();
        tileModel.tileId = -2;
        tileModel.state = TileState.ON_PILE;
        tileModel.tileColor = TileColor.EMPTY;
        tileModel.tileValue = 199;
        tileModel.rackIndex = -1;
        tileModel.isJoker = false;

        return tileModel;
    }

    /**
     * Color, value and joker flag are computed only after tileId is set, because all three
     * calculations read tileId; rack index -1 means no slot has been assigned.
     */
    public static TileModel createTileOnRack(int tileId, int jokerTileId) {

        TileModel tileModel = new TileModel();
        tileModel.tileId = tileId;
        tileModel.state = TileState.ON_RACK;
        tileModel.tileColor = tileModel.calculateTileColor(jokerTileId);
        tileModel.tileValue = tileModel.calculateTileValue(jokerTileId);
        tileModel.rackIndex = -1;
        tileModel.isJoker = tileModel.isJokerTile(jokerTileId);

        return tileModel;

    }

    public static TileModel createTileOnRack(int tileId, int rackIndex, int jokerTileId) {

        TileModel tileModel = createTileOnRack(tileId, jokerTileId);
        tileModel.rackIndex = rackIndex;

        return tileModel;

    }

    /**
     * Copies only the game fields; the copy has no listener and no screen position, and flipped
     * and onHold stay false, so view calls on it do nothing until a listener is attached.
     */
    public static TileModel createCopyOfTile(TileModel tileModel) {

        TileModel newTileModel = new TileModel();
        newTileModel.tileId = tileModel.getTileId();
        newTileModel.state = tileModel.state;
        newTileModel.tileColor = tileModel.tileColor;
        newTileModel.tileValue = tileModel.tileValue;
        newTileModel.rackIndex = tileModel.rackIndex;
        newTileModel.isJoker = tileModel.isJoker;

        return newTileModel;

    }

    /**
     * isJoker is left at its default false; with color EMPTY, empty tiles sort after every tile of
     * another color in compareTo.
     */
    public static TileModel createEmptyTile() {
        TileModel tileModel = new TileModel();
        tileModel.tileId = -1;
        tileModel.state = TileState.ON_RACK;
        tileModel.tileColor = TileColor.EMPTY;
        tileModel.tileValue = 199;
        tileModel.rackIndex = -1;

        return tileModel;

    }

    public static TileModel createEmptyTile(int index) {

        TileModel tileModel = TileModel.createEmptyTile();
        tileModel.rackIndex = index;

        return tileModel;

    }

    public static TileModel createTileOnPile(int tileId, int jokerTileId) {

        TileModel tileModel = new TileModel();
        tileModel.tileId = tileId;
        tileModel.state = TileState.ON_PILE;
        tileModel.tileColor = tileModel.calculateTileColor(jokerTileId);
        tileModel.tileValue = tileModel.calculateTileValue(jokerTileId);
        tileModel.rackIndex = -1;
        tileModel.isJoker = tileModel.isJokerTile(jokerTileId);

        return tileModel;

    }

    public int getTileId() {
        return tileId;
    }

    /**
     * A regular tile is any tile that is not empty (-1), not dummy (-2) and not one of the two
     * false jokers (104, 105).
     */
    public boolean isRegularTile() {
        return !isEmptyTile() && !isFalseJoker() && !isDummyTile();
    }

    public boolean isEmptyTile() {
        return tileId == -1;
    }

    /**
     * Example: tileId 30 gives 30 % 13 + 1 = 5, so for non-negative ids the result lies between 1
     * and 13.
     */
    private int calculateValueOfNormalTile() {
        return tileId % 13 + 1;
    }

    public int getTileValue() {
        return tileValue;
    }

    public boolean isFalseJoker() {
        return tileId == 104 || tileId == 105;
    }

    /**
     * Two ids count as joker: jokerTileId itself and the id 52 above it, wrapped at 104. Example:
     * jokerTileId 60 makes ids 60 and (60 + 52) % 104 = 8 jokers.
     */
    private boolean isJokerTile(int jokerTileId) {
        return (tileId == jokerTileId || tileId == (jokerTileId + 52) % 104);
    }

    public TileColor getTileColor() {
        return tileColor;
    }

    public TileState getTileState() {
        return state;
    }

    public void setTileState(TileState newState) {
        state = newState;
    }

    public void setListener(TileModelListener listener) {
        this.listener = listener;
    }

    /**
     * A zIndex of -1 is never forwarded to the view.
     */
    public void setZIndex(int zIndex) {
        if (listener != null && zIndex != -1)
            listener.updateZIndex(zIndex);

    }

    /**
     * Orders by color value first, then by tile value; tile id is not compared, so two ids with
     * the same color and value return 0. Example: RED 9 against BLUE 2 gives -1, because RED's
     * color value 0 is below BLUE's 1.
     */
    @Override
    public int compareTo(TileModel tileModel) {
        if (this.getTileColor().getValue() >= tileModel.getTileColor().getValue()) {
            if (this.getTileColor().getValue() > tileModel.getTileColor().getValue()) {
                return 1;
            } else {
                if (this.getTileValue() >= tileModel.getTileValue()) {
                    if (this.getTileValue() > tileModel.getTileValue()) {
                        return 1;
                    } else {
                        return 0;
                    }
                } else {
                    return -1;
                }
            }

        } else {
            return -1;
        }
    }

    /**
     * Empty tiles get 199; false jokers copy the joker's value, e.g. jokerTileId 60 gives 60 % 13
     * + 1 = 9.
     */
    private int calculateTileValue(int jokerTileId) {
        if (isEmptyTile()) {
            return 199;
        } else {
            if (isFalseJoker()) {// false joker takes the value of the joker tile
                return jokerTileId % 13 + 1;
            }
            return calculateValueOfNormalTile();

        }
    }

    /**
     * False jokers are checked first, since their own ids would otherwise map to a color through
     * the formula below. Example: id 30 gives 30 % 52 / 13 = 2, BLACK, and id 60 gives 8 / 13 = 0,
     * RED.
     */
    private TileColor calculateTileColor(int jokerTileId) {

        if (isFalseJoker()) {// false joker takes the color of the joker tile
            return TileColor.valueOf(jokerTileId % 52 / 13);
        } else if (isEmptyTile()) {
            return TileColor.EMPTY;
        }

        return TileColor.valueOf(tileId % 52 / 13);

    }

    public void setRackIndex(int index) {
        rackIndex = index;
    }

    public int getRackIndex() {
        return rackIndex;
    }

    @Override
    public boolean equals(Object o) {
        // If the compared object is null, false will be returned.
        if (o == null) {
            return false;
        }

        // check to see if the objects memory location is the same in the heap
        if (this == o) {
            return true;
        }

        // If the compared object is not of TileModel class. they are not
        // equal. This includes when comparing Null and "String"s
        if (!(o instanceof TileModel)) {
            return false;
        }

        TileModel otherTileModel = (TileModel) o; // cast the object to an
        // TileModel (safe since we already
        // did instanceof)

        // tiles are equal when their ids match
        if ((tileId == otherTileModel.tileId)) {
            return true;
        }

        // something is different, so they are not equal
        return false;

    }

    @Override
    public int hashCode() {
        int hash = tileId;
        hash = 31 * hash + tileColor.hashCode();
        hash = 31 * hash + tileValue;
        return hash;
    }

    public Vector2 getScreenPosition() {
        return screenPosition;
    }

    /**
     * The position is stored before the listener is told, so getScreenPosition already returns the
     * new value when the view reacts.
     */
    public void setScreenPositionAndRemoveFromScreen(Vector2 position) {
        screenPosition = position;
        if (listener != null)
            listener.changePositionAndRemoveYourself(position.x, position.y);
    }

    public void setScreenInfo(Vector2 position, TileState tileState) {

        screenPosition = position;
        if (listener != null)
            listener.tileScreenInfoChanged(position.x, position.y, tileState);

    }

    /**
     * Unlike setScreenInfo this leaves screenPosition unchanged, so backToOldScreenPosition still
     * targets the last position stored by setScreenInfo or setScreenPositionAndRemoveFromScreen.
     */
    public void setScreenInfoWithoutAnimation(Vector2 position, TileState uiState) {

        if (listener != null)
            listener.tileScreenInfoChangedWithoutAnimation(position.x, position.y, uiState);

    }

    /**
     * Returns true only when a listener received the list, so callers can tell whether any view
     * was updated.
     */
    public boolean setTilesOfSet(List<TileModel> tileModelList) {
        if (listener != null) {
            listener.updateSetTiles(tileModelList);
            return true;
        }
        return false;
    }

    public void showLongTouchAnimation(int index) {
        if (listener != null) {
            listener.showLongTouchAnimation(index);
        }
    }

    /**
     * Sends the stored screenPosition to the listener, so a position must have been stored before
     * this is called.
     */
    public void backToOldScreenPosition(TileState uiState) {

        if (listener != null) {
            listener.backToOldPosition(getScreenPosition().x, getScreenPosition().y, uiState);
        }
    }

    /**
     * Reuses this model for another tile id: color, value and joker flag are recomputed against
     * the given joker id, while state, rack index and screen position stay, and the listener is
     * then notified through tileModelUpdated.
     */
    public void updateTile(int newTileId, int jokerTileId) {
        tileId = newTileId;
        tileColor = calculateTileColor(jokerTileId);
        tileValue = calculateTileValue(jokerTileId);
        isJoker = isJokerTile(jokerTileId);

        if (listener != null)
            listener.tileModelUpdated();
    }

    public void updateStackCount(String stackCount) {
        if (listener != null)
            listener.updateStackCount(stackCount);
    }

    public interface TileModelListener {

        public void changePositionAndRemoveYourself(float x, float y);

        public void tileScreenInfoChanged(float x, float y, TileModel.TileState tileState);

        public void tileScreenInfoChangedWithoutAnimation(float x, float y, TileModel.TileState tileState);

        public void updateZIndex(int zIndex);

        public void updateSetTiles(List<TileModel> tileModelList);

        public void backToOldPosition(float x, float y, TileState uiState);

        public void showLongTouchAnimation(int index);

        public void tileModelUpdated();

        public void updateStackCount(String text);

        public void flipTile(boolean withAnimation);

        public void setSelected(boolean isSelected);

    }

    @Override
    public String toString() {
        return "TileModel [tileId=" + tileId + ", tileColor=" + tileColor + ", state=" + state + ", tileValue="
                + tileValue + ", listener=" + listener + ", rackIndex=" + rackIndex + ", screenPosition="
                + screenPosition + "]";
    }

    public boolean isJoker() {
        return this.isJoker;
    }

    public TileModelListener getListener() {
        return listener;
    }

    public boolean isDummyTile() {
        return tileId == -2;
    }

    public boolean isFlipped() {
        return flipped;
    }

    /**
     * Only asks the view to flip; the flipped field changes separately through setFlipped.
     */
    public void flip(boolean withAnimation) {

        if (listener != null) {
            listener.flipTile(withAnimation);
        }
    }

    public void setFlipped(boolean isFlipped) {
        flipped = isFlipped;
    }

    public boolean isOnHold() {
        return onHold;
    }

    public void setOnHold(boolean onHold) {
        this.onHold = onHold;
    }

    public void setSelected(boolean isSelected) {
        if (listener != null) {
            listener.setSelected(isSelected);

        }
    }

}
