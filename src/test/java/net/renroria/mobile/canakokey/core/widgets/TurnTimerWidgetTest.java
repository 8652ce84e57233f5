/*
 * Builds a TurnTimerWidget from a property map after pointing Gdx.gl and gl20 at StandInGL20 and
 * answering Gdx.graphics, the texture data and the assets with reflection proxies. It then moves
 * time with act and reads the RadialSprite's private angle and color fields by reflection. The
 * test follows one 30-second turn: the sweep angle grows with elapsed time, and the colour turns
 * red once remaining time reaches criticalDuration. The widget hides once remaining time drops
 * below zero, and it stays shown if made visible again. A later start(30, 12) gives a new angle
 * and white again, and the previous Gdx.gl and Gdx.graphics are restored after the test.
 */
package net.renroria.mobile.canakokey.core.widgets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import net.renroria.device.StandInGL20;
import net.renroria.libgdx.stagebuilder.core.assets.AssetsInterface;
import net.renroria.libgdx.stagebuilder.core.assets.ResolutionHelper;

import org.junit.After;
import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TurnTimerWidgetTest {

    private final GL20 gl = Gdx.gl;
    private final Graphics graphics = Gdx.graphics;

    @After
    public void restoreGdx() {
        Gdx.gl = Gdx.gl20 = gl;
        Gdx.graphics = graphics;
    }

    @Test
    public void sweepsElapsedTimeTurnsRedWhenCriticalAndStopsBelowZero() throws Exception {
        TurnTimerWidget timer = build();
        // The widget's first child is an Image whose drawable is the RadialSprite inspected here.
        RadialSprite sprite = (RadialSprite) ((Image) timer.getChildren().first()).getDrawable();
        assertFalse(timer.isVisible());

        timer.start(30);
        timer.act(12);
        // 12 of 30 seconds elapsed is 12 / 30 × 360 = 144 degrees.
        assertEquals(144f, (Float) field(sprite, "angle"), 0.001f);
        timer.act(12);
        // After 24 seconds, 6 remain, still above the critical 5.
        assertEquals(Color.WHITE, field(sprite, "color"));
        // At exactly criticalDuration (5) it turns red.
        timer.act(1);
        assertEquals(Color.RED, field(sprite, "color"));

        // Zero still shows; below zero the timer hides and pauses.
        timer.act(5);
        // After 30 seconds the remaining time is exactly 0.
        assertTrue(timer.isVisible());
        timer.act(0.1f);
        assertFalse(timer.isVisible());
        timer.setVisible(true);
        timer.act(1);
        assertTrue(timer.isVisible());

        // Resuming measures the angle against the initial value and resets the colour.
        timer.start(30, 12);
        timer.act(0);
        // 216 is 18 / 30 × 360, so start(30, 12) counts 30 - 12 = 18 seconds as elapsed.
        assertEquals(216f, (Float) field(sprite, "angle"), 0.001f);
        assertEquals(Color.WHITE, field(sprite, "color"));
    }

    private static TurnTimerWidget build() {
        // Creating the Texture below makes GL calls, so GL must be set before the atlas region is
        // added.
        Gdx.gl = Gdx.gl20 = new StandInGL20();
        Gdx.graphics = stub(Graphics.class, null);
        // Custom type, isPrepared true and int getters answering 64 let the Texture take a 64 × 64
        // size from this data.
        TextureData data = stub(TextureData.class, TextureData.TextureDataType.Custom);
        TextureAtlas atlas = new TextureAtlas();
        // Named to match the frame property and sized to the 64 × 64 texture.
        atlas.addRegion("turnTimer", new Texture(data), 0, 0, 64, 64);
        // Any assets method whose return type the atlas fits gets the atlas back, whatever it was
        // asked for.
        AssetsInterface assets = stub(AssetsInterface.class, atlas);

        Map<String, String> properties = new HashMap<String, String>();
        properties.put("x", "5");
        properties.put("y", "25");
        properties.put("atlas", "Common.atlas");
        properties.put("frame", "turnTimer");
        // The remaining time at which the test expects red.
        properties.put("criticalDuration", "5");
        properties.put("lineWidth", "4");
        TurnTimerWidget timer = new TurnTimerWidget();
        timer.build(properties, assets, new ResolutionHelper(800, 480, new Vector2(800, 480)), null);
        return timer;
    }

    /**
     * Answers calls returning the answer's type with it, sizes with 64, "prepared" with true, and
     * everything else with false, zero or null.
     */
    @SuppressWarnings("unchecked")
    private static <T> T stub(Class<T> type, Object answer) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            Class<?> returns = method.getReturnType();
            // Checked first, so a method returning Object or any supertype of the answer also gets
            // the answer.
            if (answer != null && returns.isInstance(answer)) {
                return answer;
            }
            if (returns == boolean.class) {
                // Only isPrepared gives true.
                return method.getName().equals("isPrepared");
            }
            if (returns == int.class) {
                // Covers getWidth and getHeight, but also any other int getter.
                return method.getName().startsWith("get") ? 64 : 0;
            }
            // Other return types, objects included, get null.
            return returns == float.class ? (Object) 0f : returns == long.class ? (Object) 0L : null;
        });
    }

    /**
     * getDeclaredField searches only the object's runtime class, so the named field must be
     * declared there and not inherited.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
