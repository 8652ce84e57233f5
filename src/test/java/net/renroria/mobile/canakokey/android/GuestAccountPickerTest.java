package net.renroria.mobile.canakokey.android;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import net.renroria.mobile.canakokey.core.screens.MenuScreen;
import net.renroria.standin.server.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class GuestAccountPickerTest {

    @Test
    public void aGuestPicksTheAccountOfAnEarlierDeviceOnTheSameGoogleAccount() throws Exception {
        StandIns standIns = new StandIns(new File(System.getProperty("jdk.net.hosts.file")).getParentFile(), 0, 443, 80);
        // System properties are global to the JVM, so this one is cleared in the finally block to
        // keep it out of later tests.
        System.setProperty("standin.earlierGuest", "on");
        try {
            GameHost host = new GameHost();
            host.frameUntil("the intro screen", 20000, () -> host.shows("guestLoginButton"));
            host.tap("guestLoginButton");
            // The popup slides in; its rows are tapped once it stands still.
            host.frameUntil("the account picker", 30000, () -> host.find("usersScrollPane") != null && rows(host).size() == 2
                    && !host.find("usersScrollPane").getParent().hasActions() && host.reachable(rows(host).get(1).findActor("chooseButton")));
            // While the picker shows, the user model already holds the new guest's id; it is kept
            // to tell the two accounts apart after the choice.
            String newGuest = host.game().getUserModel().getUserId();
            // The new account comes first, then the earlier device's.
            Group earlier = rows(host).get(1);
            String earlierName = ((Label) earlier.findActor("userName")).getText().toString();
            // Both rows name their button chooseButton, so this one is tapped where it stands.
            host.tap(host.middle(earlier.findActor("chooseButton")));
            host.frameUntil("the earlier account's menu", 30000, () -> host.screen() instanceof MenuScreen && host.shows("userName")
                    && ((Label) host.find("userName")).getText().toString().equals(earlierName));
            assertNotEquals(newGuest, host.game().getUserModel().getUserId());
            // The name is "Misafir " plus the id without its first character: an id of -4821 gives
            // "Misafir 4821".
            assertEquals("Misafir " + host.game().getUserModel().getUserId().substring(1), earlierName);
            host.finish();
        } finally {
            System.clearProperty("standin.earlierGuest");
            standIns.stop();
        }
    }

    /** The account rows, each the group that holds a userName and a chooseButton. */
    private static List<Group> rows(GameHost host) {
        List<Group> rows = new ArrayList<>();
        collect((Group) host.find("usersScrollPane"), rows);
        return rows;
    }

    private static void collect(Group group, List<Group> rows) {
        for (Actor actor : group.getChildren()) {
            // The group that holds the button is the row; the button itself is not searched, and
            // other child groups still are.
            if ("chooseButton".equals(actor.getName())) {
                rows.add(group);
            } else if (actor instanceof Group) {
                collect((Group) actor, rows);
            }
        }
    }
}
