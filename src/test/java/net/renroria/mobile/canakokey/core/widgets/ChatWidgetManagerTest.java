package net.renroria.mobile.canakokey.core.widgets;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import net.renroria.libgdx.stagebuilder.core.AbstractScreen;
import net.renroria.mobile.canakokey.android.GameHost;
import net.renroria.mobile.canakokey.core.mediators.ScreenResponseTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;

/**
 * The board's chat panel, as BoardScreen builds it from ChatPanel.xml.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatWidgetManagerTest {

    private Group root;

    @Test
    public void theFifthQuickSendIsFloodAndBlankTextIsDropped() throws Exception {
        GameHost host = ScreenResponseTest.loggedInHost();
        ScreenResponseTest.openBoard(host, new HashMap<String, Object>());
        root = ((AbstractScreen) host.screen()).getStage().getRoot();

        // The first gap is counted from time 0, so four sends make no flood however fast.
        for (int i = 0; i < 4; i++) {
            send("hi " + i);
        }
        // Empty after cleanup: dropped before the flood check, so it does not count.
        send("  \r\n ");
        assertEquals(0, floodLines());
        send("hi again");
        assertEquals(1, floodLines());
        assertEquals("", ((TextField) root.findActor("editText")).getText());

        // Once the last four gaps add up to more than a second, sends pass again.
        Thread.sleep(1100);
        send("later");
        assertEquals(1, floodLines());
        host.finish();
    }

    private void send(String text) {
        ((TextField) root.findActor("editText")).setText(text);
        for (EventListener listener : root.findActor("sendButton").getListeners()) {
            if (listener instanceof ClickListener) {
                ((ClickListener) listener).clicked(new InputEvent(), 0, 0);
            }
        }
    }

    private int floodLines() {
        int count = 0;
        for (Actor actor : ((Group) root.findActor("chatHistoryWidget")).getChildren()) {
            count += floodLines(actor);
        }
        return count;
    }

    private static int floodLines(Actor actor) {
        if (actor instanceof Label) {
            return ((Label) actor).getText().toString().endsWith("Please do not send messages so fast.") ? 1 : 0;
        }
        int count = 0;
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                count += floodLines(child);
            }
        }
        return count;
    }
}
