/*
 * Checks that FriendManager sends friend requests and updates its friend list from server replies.
 * It also checks that it posts one typed message for each reply that changes the list. The test
 * object subscribes to both Otto buses. On the global bus it captures each outgoing request as
 * serialized JSON. On the gdx bus it records each FriendManagerMessage type. Replies are handed
 * straight to onServerResponseReceived, so no bus delivery or frame is needed for them.
 */
package net.renroria.mobile.canakokey.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.otto.ThreadEnforcer;

import java.util.ArrayList;
import java.util.List;

import net.renroria.mobile.android.net.protocol.RequestHolder;
import net.renroria.mobile.android.net.protocol.Response;
import net.renroria.mobile.android.net.protocol.ResponseHolder;
import net.renroria.mobile.canakokey.core.CanakOkey;
import net.renroria.mobile.canakokey.core.net.response.AddFriendResponse;
import net.renroria.mobile.canakokey.core.net.response.FriendStatusChangeResponse;
import net.renroria.mobile.canakokey.core.net.response.RemoveFriendResponse;

import org.json.JSONObject;
import org.junit.Test;

public class FriendManagerTest {

    private final List<String> sent = new ArrayList<String>();
    private final List<Integer> messages = new ArrayList<Integer>();
    /**
     * ThreadEnforcer.ANY lets the test thread post and register without a main-thread check.
     */
    private final Bus globalBus = new Bus(ThreadEnforcer.ANY);
    private final Bus gdxBus = new Bus(ThreadEnforcer.ANY);
    private final FriendManager friends = new FriendManager(globalBus);

    @Subscribe
    public void onRequest(RequestHolder holder) {
        // Keeps the serialized request, so the test can check the command code that was sent.
        sent.add(holder.getRequest().serialize());
    }

    @Subscribe
    public void onMessage(FriendManager.FriendManagerMessage message) {
        messages.add(message.getType());
    }

    private void receive(Response response, String json) throws Exception {
        // Builds the response from a bare JSON body with no command field, since the concrete
        // response type is already chosen.
        response.deserialize(new JSONObject(json));
        friends.onServerResponseReceived(new ResponseHolder(response));
    }

    @Test
    public void repliesTellOurRequestsFromOthersAndKeepTheListCurrent() throws Exception {
        // Both registrations must happen before the manager is set up, or early posts would have
        // no subscriber.
        globalBus.register(this);
        gdxBus.register(this);
        friends.initialize(new CanakOkey(), gdxBus);
        // The starting list is friend 1 (online) and friend 2 (offline).
        friends.buildFriends(new JSONObject("{\"friends\":[{\"uid\":\"1\",\"name\":\"A\",\"online\":true},{\"uid\":\"2\",\"name\":\"B\"}]}"));

        friends.addFriend("7");
        assertEquals(3006, new JSONObject(sent.get(0)).getInt("command"));
        // Friend 7 was requested through addFriend, so accepting it posts type 0.
        receive(new AddFriendResponse(), "{\"result\":1,\"user\":{\"uid\":\"7\",\"name\":\"C\"}}");
        // result 0 adds neither a friend nor a message.
        receive(new AddFriendResponse(), "{\"result\":0,\"user\":{\"uid\":\"9\",\"name\":\"D\"}}");
        // Friend 9 was never requested by us, so its acceptance posts type 5.
        receive(new AddFriendResponse(), "{\"result\":1,\"user\":{\"uid\":\"9\",\"name\":\"D\"}}");
        receive(new RemoveFriendResponse(), "{\"userId\":\"1\"}");
        receive(new FriendStatusChangeResponse(), "{\"userId\":\"2\",\"online\":true,\"isInTable\":false}");
        // User 5 is not a friend, so its status change posts nothing.
        receive(new FriendStatusChangeResponse(), "{\"userId\":\"5\",\"online\":true,\"isInTable\":false}");

        // 0 our request accepted, 5 someone else's accepted, 1 removed, 2 status change.
        assertEquals("[0, 5, 1, 2]", messages.toString());
        assertTrue(friends.isFriend("7") && friends.isFriend("9"));
        assertFalse(friends.isFriend("1"));
        // Friend 2 came online and friend 1 was removed. That leaves one online friend.
        assertEquals(1, friends.getOnlineFriendCount());
        // Of the remaining names B, C and D, B sorts first.
        assertEquals("B", friends.getSortedList().get(0).getName());
    }
}
