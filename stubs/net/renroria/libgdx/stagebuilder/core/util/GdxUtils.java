// Stand-in for the maker's screen library: label and actor helpers.
package net.renroria.libgdx.stagebuilder.core.util;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class GdxUtils {
    private static final String ELLIPSIS = "...";
    private static final GlyphLayout layout = new GlyphLayout();

    public static Label findAndSetLabelText(Group root, String name, String text) {
        return findAndSetLabelText(root, name, text, false);
    }

    public static Label findAndSetLabelText(Group root, String name, String text, boolean autoScale) {
        Label label = root.findActor(name);
        label.setText(text);
        if (autoScale) {
            autoScaleLabel(label);
        }
        return label;
    }

    /**
     * Shrinks the label's font scale until its text fits the label's width; never enlarges it.
     */
    public static void autoScaleLabel(Label label) {
        label.setFontScale(1f);
        float textWidth = getTextWidth(label);
        if (textWidth > label.getWidth() && label.getWidth() > 0) {
            label.setFontScale(label.getWidth() / textWidth);
        }
    }

    public static float getTextWidth(Label label) {
        return textLayout(label).width;
    }

    public static float getTextHeight(Label label) {
        return textLayout(label).height;
    }

    /**
     * Cuts the text and ends it with "..." so that it fits the width in the font.
     */
    public static String trim(String text, float width, BitmapFont font) {
        if (width(text, font) <= width) {
            return text;
        }
        for (int length = text.length() - 1; length > 0; length--) {
            String trimmed = text.substring(0, length) + ELLIPSIS;
            if (width(trimmed, font) <= width) {
                return trimmed;
            }
        }
        return ELLIPSIS;
    }

    public static void autoTrim(Label label) {
        label.setText(trim(label.getText().toString(), label.getWidth(), label.getStyle().font));
    }

    /**
     * Moves the actor into the group, keeping where it is on the stage.
     */
    public static void addActor(Group group, Actor actor) {
        Vector2 position = actor.localToStageCoordinates(new Vector2());
        group.stageToLocalCoordinates(position);
        group.addActor(actor);
        actor.setPosition(position.x, position.y);
    }

    private static GlyphLayout textLayout(Label label) {
        BitmapFont font = label.getStyle().font;
        float scaleX = font.getData().scaleX;
        float scaleY = font.getData().scaleY;
        font.getData().setScale(label.getFontScaleX(), label.getFontScaleY());
        layout.setText(font, label.getText());
        font.getData().setScale(scaleX, scaleY);
        return layout;
    }

    private static float width(String text, BitmapFont font) {
        layout.setText(font, text);
        return layout.width;
    }
}
