/*
 * Provides an empty, top-left aligned table inside a scroll pane, sized from the width and height
 * attributes scaled by the position multiplier. build also keeps the attribute map and the assets,
 * and prepares a white label style from a fixed font, ready for label rows. clear() empties only
 * the table, so the scroll pane and its size stay in place for new content.
 */
package net.renroria.mobile.canakokey.core.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;

import java.util.Map;

import net.renroria.libgdx.stagebuilder.core.ICustomWidget;
import net.renroria.libgdx.stagebuilder.core.assets.AssetsInterface;
import net.renroria.libgdx.stagebuilder.core.assets.ResolutionHelper;
import net.renroria.libgdx.stagebuilder.core.services.LocalizationService;

public class SpectatorsScrollWidget extends WidgetGroup implements ICustomWidget {

    private ScrollPane scrollPane;
    private Label.LabelStyle spectatorLabelStyle;
    private Map<String, String> model;
    private AssetsInterface assets;
    private Table table;

    @Override
    public void build(Map<String, String> attributeMap,
                      final AssetsInterface asset,
                      ResolutionHelper resolutionHelper,
                      LocalizationService localization) {
        model = attributeMap;
        assets = asset;

        this.table = new Table();
        this.table.top().left();

        scrollPane = new ScrollPane(table);

        scrollPane.setSize(
                getInt("width") * resolutionHelper.getPositionMultiplier(),
                getInt("height") * resolutionHelper.getPositionMultiplier());

        // The style is stored for labels created later; no label is added here.
        spectatorLabelStyle = new Label.LabelStyle(assets.getFont("22pt_medium.fnt"), Color.WHITE);

        setName(model.get("name"));

        this.addActor(scrollPane);
    }

    /**
     * Overrides the group's clear() so that only the table contents are removed, leaving the pane
     * attached.
     */
    @Override
    public void clear() {
        table.clear();
    }

    /**
     * Throws if the attribute is missing or is not an integer.
     */
    private int getInt(String attribute) {
        return Integer.valueOf(model.get(attribute));
    }

}
