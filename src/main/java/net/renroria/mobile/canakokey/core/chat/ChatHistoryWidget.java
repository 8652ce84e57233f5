/*
 * The stage builder builds it through build, which must run before any add call because it creates
 * the label style, the row table and the scroll pane that the add methods use. Later size changes
 * from outside reach the scroll pane through sizeChanged.
 */
package net.renroria.mobile.canakokey.core.chat;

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
import net.renroria.mobile.core.ui.utils.UIWidgetsUtils;

/**
 * The chat panel's message list: one wrapped "from: message" line per message, newest at the
 * bottom, scrolled to the newest on each add.
 */
public class ChatHistoryWidget extends WidgetGroup implements ICustomWidget {

    private ScrollPane scrollPane;
    private Table table;
    private Label.LabelStyle labelStyle;

    @Override
    public void build(Map<String, String> attributeMap, AssetsInterface assets, ResolutionHelper resolutionHelper,
                      LocalizationService localizationService) {
        labelStyle = new Label.LabelStyle(assets.getFont("22pt_medium.fnt"), Color.WHITE);
        table = new Table();
        // Anchors rows at the top left, so a few short lines start at the top instead of the
        // middle.
        table.top().left();
        scrollPane = new ScrollPane(table);
        scrollPane.setScrollingDisabled(true, false); // Disable x scrolling
        addActor(scrollPane);
        UIWidgetsUtils.setBasicProperties(this, attributeMap, resolutionHelper.getPositionMultiplier());
        // Called directly so the new pane gets the widget's size even when the attributes left the
        // size unchanged and so fired no size change.
        sizeChanged();
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // The chat manager resizes this widget after the build; the list follows.
        if (scrollPane != null) {
            scrollPane.setSize(getWidth(), getHeight());
        }
    }

    public void addMessage(String from, String message) {
        addSystemMessage(from, message, Color.WHITE);
    }

    public void addSystemMessage(String from, String message, Color color) {
        Label label = new Label(from + ": " + message, labelStyle);
        label.setColor(color);
        label.setWrap(true);
        // Wrapping needs a fixed width; each row takes the widget's width at the time it is added
        // and keeps it after later resizes.
        table.add(label).width(getWidth()).left();
        table.row();
        // Lays out first so the pane knows the new content height; scrolling to 1, the bottom,
        // before that would stop at the old end.
        scrollPane.layout();
        scrollPane.setScrollPercentY(1f);
    }
}
