/*
 * A scene2d widget that carries board layout data rather than drawing anything itself. In build it
 * reads pile, indicator, pool, rack and end-game popup values from the stage builder's string
 * attributes. It scales them by the resolution helper's position multiplier and stores them for
 * other code to read through getters. Points are also shifted by the game area position, while
 * sizes and spacing are only scaled. Until build runs, the Vector2 fields are null and the floats
 * are zero.
 */
package net.renroria.mobile.canakokey.core.model;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;

import java.util.Map;

import net.renroria.libgdx.stagebuilder.core.ICustomWidget;
import net.renroria.libgdx.stagebuilder.core.assets.AssetsInterface;
import net.renroria.libgdx.stagebuilder.core.assets.ResolutionHelper;
import net.renroria.libgdx.stagebuilder.core.services.LocalizationService;

public class BoardInfo extends Widget implements ICustomWidget {

    /**
     * The four pile points are also reachable by number through getPilePosition, indexed 0 to 3.
     */
    private Vector2 pilePosition0;
    private Vector2 pilePosition1;
    private Vector2 pilePosition2;
    private Vector2 pilePosition3;
    private Vector2 indicatorPosition;
    private Vector2 poolPosition;
    private float pileHeight;
    private float pileWidth;
    private float rackInnerWidth;
    private float rackInnerHeight;
    private float rackTileWidth;
    private float rackTileHeight;
    private float rackRowSpace;
    private Map<String,String> attributeMap;
    private Vector2 rackInnerPosition;
    private Vector2 gameEndPopupPosition;
    private ResolutionHelper resolutionHelper;

    /**
     * Every attribute is parsed with Float.parseFloat, so a missing key throws a
     * NullPointerException and a non-numeric value throws a NumberFormatException; no defaults are
     * applied.
     */
    @Override
    public void build(Map<String, String> attributeMap, AssetsInterface assets, ResolutionHelper resolutionHelper, LocalizationService localizationService) {
        this.attributeMap = attributeMap;
        this.resolutionHelper = resolutionHelper;

        // The widget's scene2d name comes from the "name" attribute, so other code can find this
        // actor by that name.
        this.setName(attributeMap.get("name"));

        // Each layout point is the layout value times the position multiplier plus the game area
        // offset; for example pile0X 100 with multiplier 1.5 and area x 40 gives 100 * 1.5 + 40 =
        // 190.
        float pile0x = Float.parseFloat(attributeMap.get("pile0X")) * resolutionHelper.getPositionMultiplier() + resolutionHelper.getGameAreaPosition().x;
        float pile0y = Float.parseFloat(attributeMap.get("pile0Y")) * resolutionHelper.getPositionMultiplier() + resolutionHelper.getGameAreaPosition().y;
        setPilePosition0(new Vector2(pile0x, pile0y));

        float pile1x = Float.parseFloat(attributeMap.get("pile1X")) * resolutionHelper.getPositionMultiplier() + resolutionHelper.getGameAreaPosition().x;
        float pile1y = Float.parseFloat(attributeMap.get("pile1Y")) * resolutionHelper.getPositionMultiplier() + resolutionHelper.getGameAreaPosition().y;
        setPilePosition1(new Vector2(pile1x, pile1y));

        float pile2x = Float.parseFloat(attributeMap.get("pile2X")) * resolutionHelper.getPositionMultiplier() + resolutionHelper.getGameAreaPosition().x;
        float pile2y = Float.parseFloat(attributeMap.get("pile2Y")) * resolutionHelper.getPositionMultiplier() + resolutionHelper.getGameAreaPosition().y;
        setPilePosition2(new Vector2(pile2x, pile2y));

        float pile3x = Float.parseFloat(attributeMap.get("pile3X")) * resolutionHelper.getPositionMultiplier() + resolutionHelper.getGameAreaPosition().x;
        float pile3y = Float.parseFloat(attributeMap.get("pile3Y")) * resolutionHelper.getPositionMultiplier() + resolutionHelper.getGameAreaPosition().y;
        setPilePosition3(new Vector2(pile3x, pile3y));

        float indicatorX = Float.parseFloat(attributeMap.get("indicatorX")) * resolutionHelper.getPositionMultiplier() + resolutionHelper.getGameAreaPosition().x;
        float indicatorY = Float.parseFloat(attributeMap.get("indicatorY")) * resolutionHelper.getPositionMultiplier() + resolutionHelper.getGameAreaPosition().y;
        setIndicatorPosition(new Vector2(indicatorX, indicatorY));

        float poolX = Float.parseFloat(attributeMap.get("poolX")) * resolutionHelper.getPositionMultiplier() + resolutionHelper.getGameAreaPosition().x;
        float poolY = Float.parseFloat(attributeMap.get("poolY")) * resolutionHelper.getPositionMultiplier() + resolutionHelper.getGameAreaPosition().y;
        setPoolPosition(new Vector2(poolX, poolY));
        
        // Widths, heights and spacing are lengths, not points, so they are scaled but get no game
        // area offset.
        setPileHeight(Float.parseFloat(attributeMap.get("pileHeight")) * resolutionHelper.getPositionMultiplier());
        setPileWidth(Float.parseFloat(attributeMap.get("pileWidth")) * resolutionHelper.getPositionMultiplier());

        float rackInnerX = Float.parseFloat(attributeMap.get("rackInnerX")) * resolutionHelper.getPositionMultiplier() + resolutionHelper.getGameAreaPosition().x;
        // Only the x coordinate of the inner rack gets the game area offset; the y is scaled
        // alone, so rackInnerY 20 with multiplier 2 gives 40 whatever the area's y is.
        float rackInnerY = Float.parseFloat(attributeMap.get("rackInnerY")) * resolutionHelper.getPositionMultiplier();
        setRackInnerPosition(new Vector2(rackInnerX, rackInnerY));
        
        // These inner rack dimensions are scaled the same way as the pile sizes, with no offset.
        setRackInnerWidth(Float.parseFloat(attributeMap.get("rackInnerWidth")) * resolutionHelper.getPositionMultiplier());
        setRackInnerHeight(Float.parseFloat(attributeMap.get("rackInnerHeight")) * resolutionHelper.getPositionMultiplier());
        
        setRackTileWidth(Float.parseFloat(attributeMap.get("rackTileWidth")) * resolutionHelper.getPositionMultiplier());
        setRackTileHeight(Float.parseFloat(attributeMap.get("rackTileHeight")) * resolutionHelper.getPositionMultiplier());
        // The row spacing is scaled like the tile sizes so that rows stay in proportion at every
        // resolution.
        setRackRowSpace(Float.parseFloat(attributeMap.get("rackRowSpace")) * resolutionHelper.getPositionMultiplier());


        // The popup point follows the same scale-then-offset pattern as the pile points, on both
        // axes.
        float gameEndPopupX = Float.parseFloat(attributeMap.get("gameEndPopupX")) * resolutionHelper.getPositionMultiplier() + resolutionHelper.getGameAreaPosition().x;
        float gameEndPopupY = Float.parseFloat(attributeMap.get("gameEndPopupY")) * resolutionHelper.getPositionMultiplier() + resolutionHelper.getGameAreaPosition().y;
        setGameEndPopupPosition(new Vector2(gameEndPopupX, gameEndPopupY));
    }

    public float getRackInnerWidth() {
        return rackInnerWidth;
    }


    /**
     * The setters store values as given, with no scaling, so any caller must pass values that are
     * already in screen units.
     */
    public void setRackInnerWidth(float rackInnerWidth) {
        this.rackInnerWidth = rackInnerWidth;
    }


    public float getRackInnerHeight() {
        return rackInnerHeight;
    }


    public void setRackInnerHeight(float rackInnerHeight) {
        this.rackInnerHeight = rackInnerHeight;
    }


    public float getRackTileWidth() {
        return rackTileWidth;
    }


    public void setRackTileWidth(float rackTileWidth) {
        this.rackTileWidth = rackTileWidth;
    }


    public float getRackTileHeight() {
        return rackTileHeight;
    }


    public void setRackTileHeight(float rackTileHeight) {
        this.rackTileHeight = rackTileHeight;
    }

    /**
     * The stored Vector2 itself is returned rather than a new one, so changing the returned object
     * changes this widget's layout for every later reader.
     */
    public Vector2 getRackInnerPosition() {
        return rackInnerPosition;
    }

    public void setRackInnerPosition(Vector2 rackInnerPosition) {
        this.rackInnerPosition = rackInnerPosition;
    }

    public float getRackRowSpace() {
        return rackRowSpace;
    }

    public void setRackRowSpace(float rackRowSpace) {
        this.rackRowSpace = rackRowSpace;
    }

    public Vector2 getPilePosition0() {
        return pilePosition0;
    }

    public void setPilePosition0(Vector2 pilePosition0) {
        this.pilePosition0 = pilePosition0;
    }

    public Vector2 getPilePosition1() {
        return pilePosition1;
    }

    public void setPilePosition1(Vector2 pilePosition1) {
        this.pilePosition1 = pilePosition1;
    }

    public Vector2 getPilePosition2() {
        return pilePosition2;
    }

    public void setPilePosition2(Vector2 pilePosition2) {
        this.pilePosition2 = pilePosition2;
    }

    public Vector2 getPilePosition3() {
        return pilePosition3;
    }

    public void setPilePosition3(Vector2 pilePosition3) {
        this.pilePosition3 = pilePosition3;
    }

    public float getPileHeight() {
        return pileHeight;
    }

    public void setPileHeight(float pileHeight) {
        this.pileHeight = pileHeight;
    }

    public float getPileWidth() {
        return pileWidth;
    }

    public void setPileWidth(float pileWidth) {
        this.pileWidth = pileWidth;
    }

    public Vector2 getIndicatorPosition() {
        return indicatorPosition;
    }

    public void setIndicatorPosition(Vector2 indicatorPosition) {
        this.indicatorPosition = indicatorPosition;
    }

    public Vector2 getPoolPosition() {
        return poolPosition;
    }

    public void setPoolPosition(Vector2 poolPosition) {
        this.poolPosition = poolPosition;
    }

    public Vector2 getGameEndPopupPosition() {
        return gameEndPopupPosition;
    }

    public void setGameEndPopupPosition(Vector2 gameEndPopupPosition) {
        this.gameEndPopupPosition = gameEndPopupPosition;
    }

    /**
     * Maps a pile number to its point; any index outside 0 to 3, such as -1 or 5, falls back to
     * pile 0 instead of failing.
     */
    public Vector2 getPilePosition(int index) {
        switch (index) {
            case 0:
                return getPilePosition0();
            case 1:
                return getPilePosition1();
            case 2:
                return getPilePosition2();
            case 3:
                return getPilePosition3();
            default:
                return getPilePosition0();
        }
    }
    
}
