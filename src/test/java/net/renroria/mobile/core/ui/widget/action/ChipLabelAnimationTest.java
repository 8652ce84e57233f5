/*
 * Puts a ChipLabelAnimation from 1000 to 1999 over one second on a Label whose font has no glyphs.
 * It checks the formatted text halfway and past the end, and that the action has then left the
 * label.
 */
package net.renroria.mobile.core.ui.widget.action;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;

import org.junit.Test;

public class ChipLabelAnimationTest {

    @Test
    public void countsToEndValue() {
        // A font with no glyphs and an empty page region needs no GL.
        BitmapFont font = new BitmapFont(new BitmapFont.BitmapFontData(), Array.with(new TextureRegion()), true);
        Label label = new Label("", new Label.LabelStyle(font, Color.WHITE));
        label.addAction(new ChipLabelAnimation(1000, 1999, 1f, new ChipLabelAnimation.ChipFormatterInterface() {
            public String format(long value) {
                return value + " chips";
            }
        }));

        label.act(0.5f);
        // Halfway gives 1000 + 0.5 × 999 = 1499.5, shown as 1499.
        assertEquals("1499 chips", label.getText().toString());
        label.act(0.3f);
        label.act(0.3f);
        // 1.1 seconds have passed, more than the duration, and the text stops at the end value.
        assertEquals("1999 chips", label.getText().toString());
        assertEquals(0, label.getActions().size);
    }
}
