/*
 * Draws one game tile as a scene2d group made of a background image plus value labels, and lets
 * the user drag it between the rack and the pile. It registers itself as its TileModel's listener,
 * so the model drives moves, flips, z-order and group animations through the callback methods,
 * while touch input flows out to a TileWidgetEventListener. A drag runs touchDown, then
 * touchDragged, then touchUp, and these share the touch offset, the original z-index and the
 * selected flag. Tiles given by updateSetTiles move along during that drag. tileUIState chooses
 * rack or pile sizing, texture and label in updateTexture.
 */
package net.renroria.mobile.canakokey.core.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.ArrayList;
import java.util.List;

import net.renroria.libgdx.stagebuilder.core.assets.AssetsInterface;
import net.renroria.libgdx.stagebuilder.core.assets.ResolutionHelper;
import net.renroria.libgdx.stagebuilder.core.util.GdxUtils;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.canakokey.core.model.BoardInfo;
import net.renroria.mobile.canakokey.core.model.TileModel;
import net.renroria.mobile.canakokey.core.util.TileUtils;

public class TileWidget extends WidgetGroup implements TileModel.TileModelListener {

    /**
     * Removes this widget from its parent when run
     */
    private Action removeAction;

    /**
     * Added before the labels so they render on top of it. calculateBackground replaces it with a
     * new Image, so any earlier reference to it goes stale.
     */
    private Image backGround;
    private Label rackLabel;
    /**
     * Rack or pile look that is currently shown, which can differ from the model's state during a
     * drag. It must be set before updateTexture runs, because a switch on a null enum throws
     * NullPointerException.
     */
    private TileModel.TileState tileUIState;
    /**
     * True from the start of flipTile until shortly after the flip ends; touchDown declines
     * touches while it is set.
     */
    private boolean isAnimationInProgress;

    private Label stackCountLabel;

    /**
     * Tiles moved together with this one during a drag. updateSetTiles sets this and touchUp
     * clears it.
     */
    private List<TileModel> setTiles;
    /**
     * Offset of each set tile from this tile, in tile widths, matched by index to setTiles.
     */
    private List<Integer> relativeSetTilePositions;

    /**
     * Z-index the tile had before touchDown raised it to the top; touchUp restores it.
     */
    private int originalZIndex;

    /**
     * The relative point where user touched to tiles.
     */
    private Vector2 touchedPosition;

    /**
     * The ratio of touched point x,y to width and height of tile
     */
    private Vector2 touchedPointSizeRatio;

    /**
     * Initial position in pixels
     */
    private Vector2 originalTouchPosition;

    private Label pileLabel;

    /**
     * Set on touchDown and cleared on touchUp or flipTile; touchDragged and touchUp ignore events
     * while it is false.
     */
    private boolean selected;

    private TileWidgetEventListener listener;

    /**
     * Label colors indexed by the tile color's ordinal. The array is static, but every constructor
     * refills it.
     */
    private static Color[] colors;

    private TileModel tile;

    private AssetsInterface assets;
    private ResolutionHelper resolutionHelper;
    private Logger log;
    private BoardInfo boardInfo;

    public interface TileWidgetEventListener {

        public void tileWidgetClicked(TileModel tile, float x, float y);

        public void tilePositionChanged(TileModel tile, float centerX, float centerY);

        public void groupPositionChanged(List<TileModel> setTiles, TileModel originalTile, float centerX, float centerY);

        public void longTouchOccured(TileModel tile);

        public boolean isTouchable(TileModel tile);

    }

    /**
     * Only stores dependencies and creates the helper vectors; no child actors exist until
     * initialize is called.
     */
    public TileWidget(AssetsInterface assets, ResolutionHelper resolutionHelper, TileModel tile, BoardInfo boardInfo, Logger logger) {
        this.assets = assets;
        this.resolutionHelper = resolutionHelper;
        this.log = logger;
        this.tile = tile;
        this.boardInfo = boardInfo;

        originalTouchPosition = new Vector2();
        touchedPosition = new Vector2();
        touchedPointSizeRatio = new Vector2();

        // Order must match the tile color enum's ordinals, because initialize and tileModelUpdated
        // index this array by ordinal().
        colors = new Color[4];
        colors[0] = Color.valueOf("d81500");
        colors[1] = Color.valueOf("009dd5");
        colors[2] = Color.valueOf("252525");
        colors[3] = Color.valueOf("dcc500");

        removeAction = new Action() {
            @Override
            public boolean act(float delta) {
                TileWidget.this.remove();
                return true;

            }

        };

    }

    /**
     * Stores the touch point as a fraction of the background size, e.g. a touch at (20, 30) on a
     * 40x60 tile gives (0.5, 0.5). This keeps the same relative point under the finger after the
     * tile is resized between rack and pile.
     */
    private void calculateTouchedPointSizeRatio() {
        touchedPointSizeRatio.x = touchedPosition.x / backGround.getWidth();
        touchedPointSizeRatio.y = touchedPosition.y / backGround.getHeight();
    }

    /**
     * Must be called once before the widget is shown. It wires the model callbacks first, then
     * builds the background, labels and texture, each step relying on the one before.
     */
    public void initialize() {
        tile.setListener(this);

        // Empty tiles get no touch or long-press handling at all.
        if (!tile.isEmptyTile()) {
            addInputListener();
            addGestureListener();
        }

        addBackGround();

        // Set here because updateTexture below switches on this state.
        setTileUIState(tile.getTileState());

        if (tile.isRegularTile()) {
            Color tileLabelColor = colors[tile.getTileColor().ordinal()];
            BitmapFont font = assets.getFont("tile_rack.fnt");

            rackLabel = new Label("" + tile.getTileValue(), new Label.LabelStyle(font, tileLabelColor));
            pileLabel = new Label("" + tile.getTileValue(), new Label.LabelStyle(font, tileLabelColor));

            // The pile label draws at 80% of the font scale times the screen's size multiplier;
            // the rack label keeps the font's own scale.
            pileLabel.setFontScale(pileLabel.getFontScaleX() * 0.8f * resolutionHelper.getSizeMultiplier(), pileLabel.getFontScaleY() * 0.8f
                    * resolutionHelper.getSizeMultiplier());
            addActor(rackLabel);
            addActor(pileLabel);

        }

        // Dummy tiles show a stack count label, which stays empty until updateStackCount supplies
        // text.
        if (tile.isDummyTile()) {
            BitmapFont font = assets.getFont("tile_rack.fnt");
            stackCountLabel = new Label("", new Label.LabelStyle(font, colors[2]));
            stackCountLabel.setFontScale(stackCountLabel.getFontScaleX() * 0.5f * resolutionHelper.getSizeMultiplier(), stackCountLabel
                    .getFontScaleY() * 0.5f * resolutionHelper.getSizeMultiplier());
            addActor(stackCountLabel);
        }

        updateTexture();

    }

    /**
     * Ignored unless the tile was a dummy tile at initialize and tileModelUpdated has not removed
     * the label since.
     */
    @Override
    public void updateStackCount(String stackCount) {
        if (stackCountLabel != null) {
            stackCountLabel.setText(stackCount);

        }

    }

    /**
     * On the rack the value hides while the tile is flipped; on the pile it always shows. Labels
     * of non-regular tiles are left as they are.
     */
    private void showProperLabel() {

        if (tile.isRegularTile()) {
            if (tileUIState == TileModel.TileState.ON_RACK) {
                if (tile.isFlipped()) {
                    rackLabel.setVisible(false);
                } else {
                    rackLabel.setVisible(true);
                }
                pileLabel.setVisible(false);
            }
            else if (tileUIState == TileModel.TileState.ON_PILE) {
                pileLabel.setVisible(true);
                rackLabel.setVisible(false);
            }
        }


    }

    /**
     * Picks the pool, fake or plain tile image and sizes both the image and this group to
     * rack-tile size, whatever the current state is.
     */
    private void addBackGround() {
        if (tile.isDummyTile())
            backGround = new Image(assets.getTextureAtlas("BoardScreen.atlas").findRegion("tilePool"));
        else if (tile.isFalseJoker())
            backGround = new Image(assets.getTextureAtlas("BoardScreen.atlas").findRegion("fakeTile"));
        else backGround = new Image(assets.getTextureAtlas("BoardScreen.atlas").findRegion("tile"));

        backGround.setSize(boardInfo.getRackTileWidth(), boardInfo.getRackTileHeight());
        setSize(boardInfo.getRackTileWidth(), boardInfo.getRackTileHeight());

        addActor(backGround);

    }

    /**
     * Swaps a dummy tile's pool image for a plain or fake tile image when the tile is touched. The
     * new image is inserted before rackLabel so the value stays drawn over it.
     */
    private void calculateBackground() {
        backGround.remove();

        if (tile.isFalseJoker())
            backGround = new Image(assets.getTextureAtlas("BoardScreen.atlas").findRegion("fakeTile"));
        else backGround = new Image(assets.getTextureAtlas("BoardScreen.atlas").findRegion("tile"));


        backGround.setSize(boardInfo.getRackTileWidth(), boardInfo.getRackTileHeight());
        setSize(boardInfo.getRackTileWidth(), boardInfo.getRackTileHeight());

        if (rackLabel == null)
            addActor(backGround);
        else addActorBefore(rackLabel, backGround );

    }

    /**
     * A long press is reported through longTouchOccured, except on pile tiles that the listener
     * marks as untouchable.
     */
    private void addGestureListener() {
        this.addListener(new ActorGestureListener() {
            @Override
            public boolean longPress(Actor actor, float x, float y) {
                if ((tile.getTileState() == TileModel.TileState.ON_PILE) && (listener != null) && !listener.isTouchable(tile))
                    return false;
                if (listener != null) listener.longTouchOccured(tile);
                return true;
            }

        });
    }

    /**
     * touchDown grabs the tile, touchDragged moves it and any set tiles, and touchUp reports where
     * it was dropped.
     */
    private void addInputListener() {
        addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning false declines the touch, so no drag or touchUp events follow for it.
                if (isAnimationInProgress)
                    return false;
                if ((tile.getTileState() == TileModel.TileState.ON_PILE) && (listener != null) && !listener.isTouchable(tile))
                    return false;

                if (tile.isDummyTile()) {
                    calculateBackground();
                }
                touchedPosition.x = x;
                touchedPosition.y = y;

                originalTouchPosition.x = getX();
                originalTouchPosition.y = getY();
                originalZIndex = getZIndex();
                // Raises the tile above its siblings while it is held.
                setZIndex(Integer.MAX_VALUE);

                calculateTouchedPointSizeRatio();

                if (listener != null) listener.tileWidgetClicked(tile, x, y);

                setSelected(true);
                tile.setOnHold(true);
                return true;
            }

            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                if (isSelected()) {
                    // getY() + y is the touch height in parent coordinates. It decides whether the
                    // tile takes the rack or pile look while being dragged.
                    if (TileUtils.isHitOnRackVisualArea(getY() + y, boardInfo)) {
                        setTileUIState(TileModel.TileState.ON_RACK);
                    } else {
                        setTileUIState(TileModel.TileState.ON_PILE);
                    }

                    // Keeps the grabbed point under the finger: with ratio 0.5 on a 40-wide tile
                    // and a drag event at local x 30, X moves by 30 - 20 = 10. updatePosition then
                    // redraws at the new state's size.
                    updatePosition(getX() + x - touchedPointSizeRatio.x * backGround.getWidth(), getY() + y - touchedPointSizeRatio.y * backGround.getHeight());

                    if (setTiles != null) {
                        for (int i = 0; i < setTiles.size(); i++) {
                            TileModel setTile = setTiles.get(i);
                            setTile.setZIndex(getZIndex());
                            // Each set tile sits at this tile's X plus its offset times the tile
                            // width, on the same row, e.g. offset -1 with width 40 places it 40 to
                            // the left.
                            setTile.setScreenInfoWithoutAnimation(new Vector2(getX() + relativeSetTilePositions.get(i) * backGround.getWidth(), getY()), tileUIState);

                        }
                    }

                }

            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (isSelected()) {
                    setZIndex(originalZIndex);
                    tile.setOnHold(false);
                    if (listener != null) {
                        if (setTiles != null)
                            listener.groupPositionChanged(setTiles, tile, getX() + touchedPointSizeRatio.x * backGround.getWidth(), getY() + touchedPointSizeRatio.y * backGround.getHeight());
                        else
                            listener.tilePositionChanged(tile, getX() + touchedPointSizeRatio.x * backGround.getWidth(), getY() + touchedPointSizeRatio.y * backGround.getHeight());

                    }

                    // The group lasts for one drag only; a later drag moves a group only if
                    // updateSetTiles is called again.
                    setTiles = null;
                    relativeSetTilePositions = null;
                    setSelected(false);
                }

            }

        });

    }

    /**
     * Resizes this group and the background for tileUIState and sets the drawable. On the pile a
     * flipped tile shows its face; on the rack a flipped tile shows its back. Fake tiles show the
     * fake image in both states, and all other cases keep the current drawable.
     */
    public void updateTexture() {

        switch (tileUIState) {
            case ON_PILE:
                this.setSize(boardInfo.getPileWidth(), boardInfo.getPileHeight());

                if (tile.isFlipped() && !tile.isFalseJoker())
                    backGround.setDrawable(new TextureRegionDrawable(assets.getTextureAtlas("BoardScreen.atlas").findRegion("tile")));
                else if (tile.isFalseJoker())
                    backGround.setDrawable(new TextureRegionDrawable(assets.getTextureAtlas("BoardScreen.atlas").findRegion("fakeTile")));

                backGround.setSize(boardInfo.getPileWidth(), boardInfo.getPileHeight());
                backGround.invalidate();

                if (tile.isRegularTile()) {
                    alignLabelToCenter(pileLabel, boardInfo.getPileWidth());
                    // Places the pile value at 2.8/5 of the height, e.g. 28 on a 50-high pile
                    // tile; the stack count below sits at 0.8/5, which is 8.
                    pileLabel.setY(backGround.getHeight() / 5 * 2.8f);
                }

                if (tile.isDummyTile() && stackCountLabel != null) {
                    alignLabelToCenter(stackCountLabel, boardInfo.getPileWidth());
                    stackCountLabel.setY(backGround.getHeight() / 5 * 0.8f);
                }

                break;
            case ON_RACK:
                this.setSize(boardInfo.getRackTileWidth(), boardInfo.getRackTileHeight());

                if (tile.isFlipped())
                    backGround.setDrawable(new TextureRegionDrawable(assets.getTextureAtlas("BoardScreen.atlas").findRegion("tileBack")));
                else if (tile.isFalseJoker())
                    backGround.setDrawable(new TextureRegionDrawable(assets.getTextureAtlas("BoardScreen.atlas").findRegion("fakeTile")));

                backGround.setSize(boardInfo.getRackTileWidth(), boardInfo.getRackTileHeight());
                backGround.invalidate();

                if (tile.isRegularTile()) {
                    alignLabelToCenter(rackLabel, boardInfo.getRackTileWidth());
                    // On the rack the value is placed at half the tile height.
                    rackLabel.setY(backGround.getHeight() / 2);
                }
                break;
        }

        showProperLabel();
    }

    private void alignLabelToCenter(Label label, float tileWidth) {
        label.setWidth(tileWidth);
        label.setHeight(GdxUtils.getTextHeight(label));
        // 1 = centered alignment
        label.setAlignment(1);
    }

    /**
     * Moves over 0.2 seconds through an action, so X and Y change only as frames pass.
     */
    private void updatePositionWithAnimation(float newX, float newY) {
        addAction(Actions.moveTo(newX, newY, 0.2f));
    }

    private void updatePositionAndRemoveFromParent(float newX, float newY) {
        // removeAction runs only after the 0.2 second move finishes, because both are in one
        // sequence.
        addAction(Actions.sequence(Actions.moveTo(newX, newY, 0.2f), removeAction));
    }

    /**
     * Jumps at once and refreshes the texture, which a drag needs on every event.
     */
    private void updatePosition(float newX, float newY) {
        setX(newX);
        setY(newY);

        updateTexture();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setListener(TileWidgetEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void tileScreenInfoChanged(float newX, float newY, TileModel.TileState tileState) {
        // The model's position change is animated, taking the same path as backToOldPosition.
        backToOldPosition(newX, newY, tileState);
    }

    public void setTileUIState(TileModel.TileState tileUIState) {
        this.tileUIState = tileUIState;
    }

    /**
     * Each offset is the tile's index minus this tile's index, e.g. three tiles with this one in
     * the middle give -1, 0, 1. If this tile is absent, indexOf gives -1 and every offset shifts
     * up by one. Every set tile is raised to the top and plays the long-touch animation with its
     * offset.
     */
    @Override
    public void updateSetTiles(List<TileModel> tiles) {
        setTiles = tiles;
        relativeSetTilePositions = new ArrayList<Integer>(tiles.size());

        int myIndexOfSet = tiles.indexOf(tile);

        for (int i = 0, len = tiles.size(); i < len; i++) {
            TileModel tileModel = tiles.get(i);
            tileModel.setZIndex(Integer.MAX_VALUE);
            tileModel.showLongTouchAnimation(i - myIndexOfSet);
            relativeSetTilePositions.add(i - myIndexOfSet);

        }

    }

    /**
     * Pops the tile out by 20% of its width per index step while scaling it to 1.2 over 0.1
     * seconds, then returns it. For example, width 60 and index -2 shift it 24 to the left. The
     * return target is the position read when the actions are built.
     */
    @Override
    public void showLongTouchAnimation(int index) {
        int moveCoefficient = index;
        setOrigin(getWidth() / 2, getHeight() / 2);
        float shiftAmount = getWidth() * (1.2f - 1);
        addAction(Actions.sequence(Actions.parallel(Actions.moveTo(getX() + moveCoefficient * shiftAmount, getY(), 0.1f), Actions.scaleTo(1.2f,
                1.2f, 0.1f)), Actions.parallel(Actions.scaleTo(1, 1, 0.1f), Actions.moveTo(getX(), getY(), 0.1f))));

    }

    /**
     * Rebuilds both value labels from the model's new value and color, drops the stack count
     * label, then refreshes the texture.
     */
    @Override
    public void tileModelUpdated() {
        if (tile.isRegularTile()) {
            Color tileLabelColor = colors[tile.getTileColor().ordinal()];
            BitmapFont font = assets.getFont("tile_rack.fnt");

            rackLabel = new Label("" + tile.getTileValue(), new Label.LabelStyle(font, tileLabelColor));
            pileLabel = new Label("" + tile.getTileValue(), new Label.LabelStyle(font, tileLabelColor));

            pileLabel.setFontScale(pileLabel.getFontScaleX() * 0.8f * resolutionHelper.getSizeMultiplier(), pileLabel.getFontScaleY() * 0.8f
                    * resolutionHelper.getSizeMultiplier());
            addActor(rackLabel);
            addActor(pileLabel);
        }

        if (stackCountLabel != null) {
            stackCountLabel.remove();
            stackCountLabel = null;
        }

        updateTexture();
    }

    /**
     * Blocks touches and clears selection for the whole flip. With animation the tile rises by its
     * height and squeezes to zero width before the face swaps; without animation the swap runs at
     * once. rackLabel must exist here, so only regular tiles can be flipped.
     */
    @Override
    public void flipTile(boolean withAnimation) {
        this.isAnimationInProgress = true;
        setSelected(false);
        setOrigin(backGround.getWidth() / 2, backGround.getHeight() / 2);

        SequenceAction sequenceAction = Actions.sequence();
        if (withAnimation) {
            sequenceAction.addAction(Actions.moveBy(0, backGround.getHeight(), 0.2f));
            sequenceAction.addAction(Actions.scaleTo(0f, 1f, 0.2f));

        }

        sequenceAction.addAction(Actions.run(new Runnable() {
            public void run() {
                // Branches on the flag before it is toggled below, so a flipped tile turns face
                // up.
                if (tile.isFlipped()) {
                    rackLabel.setVisible(true);
                    backGround.setDrawable(new TextureRegionDrawable(assets.getTextureAtlas("BoardScreen.atlas").findRegion("tile")));
                } else {
                    rackLabel.setVisible(false);
                    backGround.setDrawable(new TextureRegionDrawable(assets.getTextureAtlas("BoardScreen.atlas").findRegion("tileBack")));
                }

                backGround.setSize(boardInfo.getRackTileWidth(), boardInfo.getRackTileHeight());
                backGround.invalidate();

                setSize(boardInfo.getRackTileWidth(), boardInfo.getRackTileHeight());
                addAction(Actions.sequence(Actions.scaleTo(1.0f, 1.0f, 0.2f), Actions.run(new Runnable() {

                    @Override
                    public void run() {
                        tile.setFlipped(!tile.isFlipped());
                        // Moves back to the model's position after the flag flips, so
                        // updateTexture draws the new side.
                        backToOldPosition(tile.getScreenPosition().x, tile.getScreenPosition().y, tileUIState);

                    }

                }), Actions.delay(0.2f), Actions.run(new Runnable() {

                    @Override
                    public void run() {
                        // Touches are allowed again only 0.2 seconds after the return move starts.
                        isAnimationInProgress = false;

                    }

                })));
            }
        }));
        addAction(sequenceAction);

    }

    @Override
    public void updateZIndex(int zIndex) {
        setZIndex(zIndex);
    }

    @Override
    public void backToOldPosition(float newX, float newY, TileModel.TileState uIState) {
        setTileUIState(uIState);
        updatePositionWithAnimation(newX, newY);
        updateTexture();
    }

    @Override
    public void tileScreenInfoChangedWithoutAnimation(float newX, float newY, TileModel.TileState uIState) {
        setTileUIState(uIState);
        updatePosition(newX, newY);
    }

    @Override
    public void changePositionAndRemoveYourself(float newX, float newY) {
        updatePositionAndRemoveFromParent(newX, newY);
    }
}
