package net.renroria.mobile.canakokey.android;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.android.vending.billing.IInAppBillingService;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import net.renroria.device.StandInGL20;
import net.renroria.libgdx.stagebuilder.core.AbstractScreen;
import net.renroria.mobile.canakokey.core.CanakOkey;
import net.renroria.mobile.canakokey.core.screens.MenuScreen;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Proxy;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start under Robolectric: the GL stand-in, the surface calls and a frame
 * loop, a store that lists every item (and sells none), music that plays silently, taps through
 * the real input path, and a print of what the current screen shows.
 */
public class GameHost {
    public static final int WIDTH = 1280;
    public static final int HEIGHT = 720;

    private static final GL10 GL10_STAND_IN = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[]{GL10.class}, (proxy, method, args) -> method.getName().equals("glGetString") ? "OpenGL ES 2.0" : null);

    public final ActivityController<CanakOkeyActivity> controller;
    public final CanakOkeyActivity activity;
    private final AndroidGraphics graphics;

    public GameHost() {
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo billing = new ResolveInfo();
        billing.serviceInfo = new ServiceInfo();
        billing.serviceInfo.packageName = "com.android.vending";
        billing.serviceInfo.name = "InAppBillingService";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(bind, billing);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "InAppBillingService"), new IInAppBillingService.Unpaid() {
                    @Override
                    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
                        ArrayList<String> details = new ArrayList<>();
                        for (String sku : skus.getStringArrayList("ITEM_ID_LIST")) {
                            details.add("{productId: '" + sku + "', price: '$1.99', price_amount_micros: '1990000', price_currency_code: 'USD', title: 't', description: 'd'}");
                        }
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("DETAILS_LIST", details);
                        return bundle;
                    }
                });
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        controller = Robolectric.buildActivity(CanakOkeyActivity.class).create().start().resume().visible();
        activity = controller.get();
        graphics = (AndroidGraphics) activity.getGraphics();
        graphics.setGL20(new StandInGL20());
        graphics.onSurfaceCreated(GL10_STAND_IN, null);
        graphics.onSurfaceChanged(GL10_STAND_IN, WIDTH, HEIGHT);
        frame();
    }

    /**
     * Logs in as a guest from the intro, up to the menu's daily bonus.
     */
    public void logInAsGuest() {
        frameUntil("the intro screen", 20000, () -> shows("guestLoginButton"));
        tap("guestLoginButton");
        frameUntil("the daily bonus", 30000, () -> screen() instanceof MenuScreen && shows("claimNormal"));
    }

    public CanakOkey game() {
        return (CanakOkey) activity.getApplicationListener();
    }

    public void frame() {
        ShadowLooper.idleMainLooper();
        graphics.onDrawFrame(GL10_STAND_IN);
    }

    /**
     * Draws frames until the condition holds, or fails after the timeout.
     */
    public void frameUntil(String what, long timeoutMillis, java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; screen now: " + describe());
            }
            frame();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public Screen screen() {
        return game().getScreen();
    }

    /**
     * The shown actor of that name, or else the first of that name, as a hidden copy may come first.
     */
    public Actor find(String name) {
        Actor shown = shown(name);
        return shown != null || !(screen() instanceof AbstractScreen) ? shown : ((AbstractScreen) screen()).getStage().getRoot().findActor(name);
    }

    /**
     * The actor of that name that shows, with all its parents, or null.
     */
    public Actor shown(String name) {
        Screen screen = screen();
        return screen instanceof AbstractScreen ? find(((AbstractScreen) screen).getStage().getRoot(), name) : null;
    }

    private static Actor find(Group group, String name) {
        for (Actor actor : group.getChildren()) {
            Actor found = !actor.isVisible() ? null : name.equals(actor.getName()) ? actor
                    : actor instanceof Group ? find((Group) actor, name) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public boolean shows(String name) {
        Actor actor = find(name);
        return actor != null && actor.isVisible() && actor.getStage() != null;
    }

    /**
     * Whether a tap on the middle of the named actor reaches it: the middle is on the screen, and no
     * actor above it takes the tap.
     */
    public boolean reachable(String name) {
        return reachable(find(name));
    }

    public boolean reachable(Actor actor) {
        if (actor == null || actor.getStage() == null) {
            return false;
        }
        Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        Actor hit = actor.getStage().hit(point.x, point.y, true);
        return point.x >= 0 && point.y >= 0 && point.x < WIDTH && point.y < HEIGHT && hit != null && hit.isDescendantOf(actor);
    }

    /**
     * Whether the named actor and its parents have stopped moving, as a popup does once it has come
     * in, and a tap reaches it.
     */
    public boolean settled(String name) {
        for (Actor actor = find(name); actor != null; actor = actor.getParent()) {
            if (actor.hasActions()) {
                return false;
            }
        }
        return reachable(name);
    }

    /**
     * Taps the middle of the named actor with a MotionEvent sent to the GL view.
     */
    public void tap(String name) {
        tap(middle(name));
    }

    public void tap(Vector2 point) {
        touch(MotionEvent.ACTION_DOWN, point);
        frame();
        touch(MotionEvent.ACTION_UP, point);
        frame();
    }

    /**
     * Presses the device's back key, as the Activity takes it.
     */
    public void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        frame();
    }

    /**
     * Drags from the middle of one named actor to the middle of another: down, moves a frame apart, up.
     */
    public void drag(String from, String to) {
        drag(middle(from), middle(to));
    }

    public void drag(Vector2 from, Vector2 to) {
        touch(MotionEvent.ACTION_DOWN, from);
        frame();
        for (int step = 1; step <= 10; step++) {
            touch(MotionEvent.ACTION_MOVE, from.cpy().lerp(to, step / 10f));
            frame();
        }
        touch(MotionEvent.ACTION_UP, to);
        frame();
    }

    /**
     * The middle of the named actor, in screen coordinates.
     */
    public Vector2 middle(String name) {
        Actor actor = find(name);
        if (actor == null) {
            throw new AssertionError("no actor " + name + " on " + describe());
        }
        return middle(actor);
    }

    public Vector2 middle(Actor actor) {
        Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        return actor.getStage().stageToScreenCoordinates(point);
    }

    private void touch(int action, Vector2 point) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, point.x, point.y, 0);
        graphics.getView().dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Finishes the Activity while frames go on from another thread, since the backend waits for one
     * more frame when it stops.
     */
    public void finish() {
        Thread drawer = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                graphics.onDrawFrame(GL10_STAND_IN);
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        drawer.start();
        activity.finish();
        controller.pause().stop().destroy();
        drawer.interrupt();
    }

    /**
     * The current screen's class and its visible named actors, with their texts.
     */
    public String describe() {
        Screen screen = screen();
        StringBuilder out = new StringBuilder(screen == null ? "no screen" : screen.getClass().getSimpleName());
        if (screen instanceof AbstractScreen) {
            describe(((AbstractScreen) screen).getStage().getRoot(), out, "  ");
        }
        return out.toString();
    }

    private static void describe(Group group, StringBuilder out, String indent) {
        for (Actor actor : group.getChildren()) {
            if (!actor.isVisible()) {
                continue;
            }
            String text = actor instanceof Label ? ((Label) actor).getText().toString()
                    : actor instanceof TextButton ? ((TextButton) actor).getText().toString()
                    : actor instanceof TextField ? ((TextField) actor).getText() : null;
            boolean named = actor.getName() != null;
            if (named || text != null) {
                out.append('\n').append(indent).append(named ? actor.getName() : "-")
                        .append(text != null ? " \"" + text + "\"" : "");
            }
            if (actor instanceof Group) {
                describe((Group) actor, out, named ? indent + "  " : indent);
            }
        }
    }
}
