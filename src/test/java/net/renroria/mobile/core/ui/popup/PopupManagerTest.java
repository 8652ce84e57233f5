/*
 * Runs PopupManager against a real scene2d Stage whose Graphics, GL and Batch are reflection
 * proxies reporting an 800 × 480 screen. Each popup is a named 200 × 100 group with a
 * transparentBg image, built modal for the same stage and manager, and its listener logs show and
 * hide events. Time passes in two ways: act steps the stage root so entrance and exit actions run,
 * while manager.update drives the auto-close timer. The tests check that popups are queued and
 * shown one at a time and that hiding one brings on the next. They also check that an auto-close
 * popup hides after its timer.
 */
package net.renroria.mobile.core.ui.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.renroria.libgdx.stagebuilder.core.assets.ResolutionHelper;
import net.renroria.libgdx.stagebuilder.core.builder.StageBuilder;

public class PopupManagerTest {

    /**
     * One entry per listener call, in order, tagged with the popup's name.
     */
    private final List<String> events = new ArrayList<String>();
    private Stage stage;
    private PopupManager manager;

    /**
     * Answers every call with zero, false or null, except a screen of 800 x 480.
     */
    @SuppressWarnings("unchecked")
    private static <T> T stub(Class<T> type) {
        // Names are checked first, so any getWidth or getHeight answers 800 or 480 whatever its
        // return type.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                Class<?> returnType = method.getReturnType();
                if (method.getName().equals("getWidth")) return 800;
                if (method.getName().equals("getHeight")) return 480;
                if (returnType == boolean.class) return false;
                if (returnType == int.class) return 0;
                if (returnType == long.class) return 0L;
                if (returnType == float.class) return 0f;
                return null;
            }
        });
    }

    @Before
    public void setUp() {
        GdxNativesLoader.load();
        Gdx.graphics = stub(Graphics.class);
        Gdx.gl = Gdx.gl20 = stub(GL20.class);
        // The stage draws through a proxy batch, so drawing does nothing.
        stage = new Stage(new ScreenViewport(), stub(Batch.class));
        // No assets are given to the StageBuilder, and the resolution helper has design and screen
        // size both 800 × 480.
        manager = new PopupManager(new StageBuilder(null, new ResolutionHelper(800, 480, new Vector2(800, 480)), null));
    }

    private Popup popup(final String name, boolean autoClose) {
        Group visual = new Group();
        visual.setName(name);
        visual.setSize(200, 100);
        Image transparentBg = new Image();
        transparentBg.setName("transparentBg");
        visual.addActor(transparentBg);
        // The 3 is the auto-close time: autoClosesAfterTimer sees the popup survive 2 seconds and
        // go at 3.
        Popup popup = new Popup.Builder().visual(visual).modal(true).autoClose(autoClose, 3).screenWidth(800)
                .screenHeight(480).manager(manager).stage(stage).build();
        popup.setListener(new PopupListener() {
            public void onShow() {
                events.add("show " + name);
            }

            public void onHide() {
                events.add("hide " + name);
            }
        });
        return popup;
    }

    /**
     * Acts in frames of 0.05 s, since a sequence finishes one instant action per frame.
     */
    private void act(float seconds) {
        // Time adds up in float steps until it reaches seconds, so the total is rounded up to
        // whole frames.
        for (float time = 0; time < seconds; time += 0.05f) {
            stage.getRoot().act(0.05f);
        }
    }

    @Test
    public void showsOneAtATimeAndClosesWithListener() {
        Popup first = popup("first", false);
        Popup second = popup("second", false);
        manager.show(first);
        manager.show(second);
        // Nothing is logged yet: onShow comes only after the entrance has run.
        act(0.3f);
        assertEquals(0, events.size());
        act(0.5f);
        // The move entrance ends centred, and the modal background comes up with it.
        assertEquals(300, first.getVisual().getX(), 0.01f);
        assertTrue(first.getTransparentBg().isVisible());
        // The queued popup is not added to the stage while the first is open.
        assertNull(second.getVisual().getStage());

        // hide returns true, and the queued popup becomes active at once, before the exit action
        // has run.
        assertTrue(manager.hide(first));
        assertSame(second, manager.getActivePopup());
        act(0.8f);
        assertNull(first.getVisual().getStage());
        assertFalse(first.getTransparentBg().isVisible());
        // The second popup's show is logged only after the first one's hide, once its own entrance
        // has run.
        assertEquals(Arrays.asList("show first", "hide first", "show second"), events);
    }

    @Test
    public void autoClosesAfterTimer() {
        Popup popup = popup("timed", true);
        manager.show(popup);
        // Two of the three seconds have passed.
        manager.update(2f);
        assertSame(popup, manager.getActivePopup());
        manager.update(1f);
        assertNull(manager.getActivePopup());
        // No show is logged because the stage was never acted, so the entrance never finished.
        assertEquals(Arrays.asList("hide timed"), events);
    }
}
