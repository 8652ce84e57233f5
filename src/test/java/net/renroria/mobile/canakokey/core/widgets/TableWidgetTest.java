/*
 * Builds a bare scene2d Group holding the actor names TableWidget uses and wraps it in a
 * TableWidget. It then drives the widget by calling the seat buttons' ClickListener.clicked
 * directly, while a proxy listener records each joiningTable call as "tableId:seat". With no table
 * set, a click records nothing. Once a table with id 7 is set, buttons seat1 to seat4 report seats
 * 0 to 3, and the taken seat shows its player group in place of its button. A table with id -1 and
 * no players hides the buttons and player groups of all four seats, and Gdx.files is replaced for
 * the test and put back afterwards.
 */
package net.renroria.mobile.canakokey.core.widgets;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

import net.renroria.mobile.canakokey.core.model.LobbyTableModel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TableWidgetTest {

    // A font with no glyphs and an empty page region needs no GL.
    private final BitmapFont font = new BitmapFont(new BitmapFont.BitmapFontData(), Array.with(new TextureRegion()), true);
    /**
     * Filled only by the listener proxy below: one entry per joiningTable call, in call order,
     * with table id and seat index joined by a colon.
     */
    private final List<String> calls = new ArrayList<String>();
    private final Group group = new Group();
    /**
     * Captured when the test instance is created, before the test body swaps Gdx.files, so
     * restoreGdx puts back whatever was set before, even null.
     */
    private final Files files = Gdx.files;

    @After
    public void restoreGdx() {
        Gdx.files = files;
    }

    @Test
    public void seatsJoinTheirPositionsAndAnEmptySlotHidesThem() throws Exception {
        // Table cells read their defaults once Gdx.files is set.
        Gdx.files = (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class<?>[]{Files.class}, (proxy, method, args) -> null);
        // The widget works on the same group field that the assertions query with findActor, so
        // they see its changes to the named children.
        TableWidget widget = new TableWidget(tableGroup());
        widget.setListener((TableWidgetListener) Proxy.newProxyInstance(TableWidgetListener.class.getClassLoader(),
                new Class<?>[]{TableWidgetListener.class}, (proxy, method, args) -> {
                    // Only joiningTable is recorded; every other listener call gets null back.
                    if (method.getName().equals("joiningTable")) {
                        calls.add(args[0] + ":" + args[1]);
                    }
                    return null;
                }));
        // No table yet: a tap joins nothing.
        click("seat1");
        assertTrue(calls.isEmpty());

        // Player index 0 is null and index 1 is taken, which is why the second seat shows its
        // player below and the first shows its button.
        widget.setTableInfo(LobbyTableModel.buildLobbyTable(new JSONObject("{'tableId':7,'bet':100,'safe':0,"
                + "'state':'OPEN','dealer':0,'remainingSeconds':0,'isDouble':false,'players':[null,{'uid':'5','name':'Ayse'}]}")));
        // Buttons are named from 1 while the recorded seat indices start at 0; the hidden second
        // seat still records 7:1 because click calls the listener directly and never looks at
        // visibility.
        for (int seat = 1; seat <= 4; seat++) {
            click("seat" + seat);
        }
        assertEquals(Arrays.asList("7:0", "7:1", "7:2", "7:3"), calls);
        // The taken second seat shows its player instead of the join button.
        assertTrue(group.findActor("seat1").isVisible() && !group.findActor("playerGroup1").isVisible());
        assertTrue(!group.findActor("seat2").isVisible() && group.findActor("playerGroup2").isVisible());

        // Id -1 with an empty player list is the empty slot that hides the seats and player groups
        // below.
        widget.setTableInfo(LobbyTableModel.buildLobbyTable(new JSONObject("{'tableId':-1,'bet':0,'safe':0,"
                + "'state':'OPEN','dealer':0,'remainingSeconds':0,'isDouble':false,'players':[]}")));
        for (int seat = 1; seat <= 4; seat++) {
            assertFalse(group.findActor("seat" + seat).isVisible());
            assertFalse(group.findActor("playerGroup" + seat).isVisible());
        }
    }

    /**
     * Calls clicked on each ClickListener of the named actor with a fresh event at 0,0, so hit
     * testing, touchability and visibility play no part.
     */
    private void click(String name) {
        for (EventListener listener : group.findActor(name).getListeners()) {
            if (listener instanceof ClickListener) {
                ((ClickListener) listener).clicked(new InputEvent(), 0, 0);
            }
        }
    }

    /**
     * Adds four player groups, each holding profilePicture, playerName, chips, level, silverBg and
     * goldBg, then seat1 to seat4, the chipCount, potCount and doubleState text buttons and two
     * background groups, all to the shared group field.
     */
    private Group tableGroup() {
        Label.LabelStyle labelStyle = new Label.LabelStyle(font, Color.WHITE);
        for (int i = 1; i <= 4; i++) {
            Group player = named(new Group(), "playerGroup" + i);
            player.addActor(named(new Image(), "profilePicture"));
            player.addActor(named(new Label("", labelStyle), "playerName"));
            player.addActor(named(new Label("", labelStyle), "chips"));
            player.addActor(named(button(), "level"));
            player.addActor(named(new Actor(), "silverBg"));
            player.addActor(named(new Actor(), "goldBg"));
            group.addActor(player);
            group.addActor(named(new Button(new Button.ButtonStyle()), "seat" + i));
        }
        for (String name : new String[]{"chipCount", "potCount", "doubleState"}) {
            group.addActor(named(button(), name));
        }
        group.addActor(named(new Group(), "background"));
        group.addActor(named(new Group(), "backgroundVip"));
        return group;
    }

    /**
     * Up, down and checked drawables are null, so only the glyphless font is needed.
     */
    private TextButton button() {
        return new TextButton("", new TextButton.TextButtonStyle(null, null, null, font));
    }

    /**
     * Generic so the actor keeps its own type when passed straight to addActor.
     */
    private static <T extends Actor> T named(T actor, String name) {
        actor.setName(name);
        return actor;
    }
}
