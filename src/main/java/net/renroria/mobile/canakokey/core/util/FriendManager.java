/*
 * Keeps the client's friend list in step with the server. Add, remove and reply requests go out
 * wrapped in RequestHolder on the global bus. Server replies arrive through
 * onServerResponseReceived once initialize or setGdxBus has registered this object on the gdx bus.
 * Each handled reply updates installedFriends, posts a FriendManagerMessage on the gdx bus and
 * hands the same message to the current RootScreen's mediator. initialize must be called before
 * any reply arrives or removeFriend runs, because game and gdxBus start out null.
 */
package net.renroria.mobile.canakokey.core.util;

import com.badlogic.gdx.Screen;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

import net.renroria.mobile.android.net.protocol.RequestHolder;
import net.renroria.mobile.android.net.protocol.Response;
import net.renroria.mobile.android.net.protocol.ResponseHolder;
import net.renroria.mobile.canakokey.core.CanakOkey;
import net.renroria.mobile.canakokey.core.model.FriendModel;
import net.renroria.mobile.canakokey.core.net.request.AddFriendRequest;
import net.renroria.mobile.canakokey.core.net.request.FriendRequestReply;
import net.renroria.mobile.canakokey.core.net.request.RemoveFriendRequest;
import net.renroria.mobile.canakokey.core.net.response.AddFriendResponse;
import net.renroria.mobile.canakokey.core.net.response.FriendStatusChangeResponse;
import net.renroria.mobile.canakokey.core.net.response.RemoveFriendResponse;
import net.renroria.mobile.canakokey.core.net.response.ServerFriendRequestMessage;
import net.renroria.mobile.canakokey.core.screens.RootScreen;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendManager {

    private CanakOkey game;
    /**
     * User ids passed to addFriend that still await a 3008 reply; calling addFriend twice for one
     * id stores it twice.
     */
    private List<String> friendRequests = new ArrayList<String>();
    /**
     * Set only by getSortedList, so later changes to installedFriends show up here only after the
     * next call to that method.
     */
    private List<FriendModel> sortedFriendsList;
    Bus gdxBus;
    Bus globalBus;
    /**
     * One shared, data-free instance is posted for every list change, so subscribers must reread
     * the list themselves.
     */
    private FriendsUpdatedEvent friendsUpdatedEvent = new FriendsUpdatedEvent();
    private List<FriendModel> installedFriends = new ArrayList<FriendModel>();

    @Inject
    public FriendManager(Bus globalBus) {
        this.globalBus = globalBus;
    }

    public void initialize(CanakOkey game, Bus gdxBus) {
        this.game = game;
        setGdxBus(gdxBus);
    }

    /**
     * Registering makes onServerResponseReceived receive ResponseHolder events posted on this bus;
     * a previously set bus is not unregistered.
     */
    public void setGdxBus(Bus gdxBus) {
        this.gdxBus = gdxBus;
        this.gdxBus.register(this);
    }

    public boolean isFriend(String userId) {
        boolean isFriend = false;
        for (FriendModel f : installedFriends) {
            if (f.getUserId().equals(userId)) {
                isFriend = true;
                break;
            }
        }
        return isFriend;
    }

    /**
     * Returns NULL_FRIEND_MODEL rather than null when no user id matches, so callers compare
     * against that constant.
     */
    public FriendModel getInstalledFriend(String id) {
        for (FriendModel f : installedFriends) {
            if (f.getUserId().equals(id)) {
                return f;
            }
        }

        return FriendModel.NULL_FRIEND_MODEL;
    }

    /**
     * Keeps the given list itself, and removeFriend and the server handlers later add to and
     * remove from it, so the list passed in must be mutable.
     */
    public void setInstalledFriends(List<FriendModel> installedFriends) {
        this.installedFriends = installedFriends;
    }

    /**
     * Builds one model per array element, in array order; an empty array gives an empty list, and
     * a non-object element makes getJSONObject throw.
     */
    public List<FriendModel> buildFriendList(final JSONArray jFriends) throws JSONException {
        int numberOfFriends = jFriends.length();
        List<FriendModel> buildFriendList = new LinkedList<FriendModel>();
        for (int i = 0; i < numberOfFriends; ++i) {
            FriendModel friend = FriendModel.buildFriend(jFriends.getJSONObject(i));
            buildFriendList.add(friend);
        }
        return buildFriendList;
    }

    /**
     * Throws JSONException when "friends" is missing, leaving the current list untouched;
     * otherwise the whole list is replaced by a fresh ArrayList.
     */
    public void buildFriends(JSONObject jResponseData) throws JSONException {
        JSONArray jFriendList = jResponseData.getJSONArray("friends");
        List<FriendModel> friendList = buildFriendList(jFriendList);
        List<FriendModel> installedFriends = new ArrayList<FriendModel>();

        for (FriendModel friend : friendList) {
            installedFriends.add(friend);
        }
        setInstalledFriends(installedFriends);
    }

    /**
     * Copies and sorts with ModelUtils, then moves online friends ahead of offline ones while
     * keeping the sorted order within each group. For example, a sorted [A offline, B online, C
     * offline] becomes [B, A, C]. The result is also cached for getFriendByName.
     */
    public List<FriendModel> getSortedList() {
        List<FriendModel> sortedIF = new LinkedList<FriendModel>(installedFriends);
        ModelUtils.sortFriendList(sortedIF);

        List<FriendModel> sortedList = new LinkedList<FriendModel>();
        List<FriendModel> installedOfflineFriends = new LinkedList<FriendModel>();
        for (FriendModel friend : sortedIF) {
            if (friend.isOnline()) {
                sortedList.add(friend);
            } else {
                installedOfflineFriends.add(friend);
            }
        }
        // Taking from the front keeps the offline friends in their sorted order.
        while (!installedOfflineFriends.isEmpty()) {
            sortedList.add(installedOfflineFriends.remove(0));
        }
        this.sortedFriendsList = sortedList;
        return sortedList;
    }

    public void addFriend(String targetId) {
        AddFriendRequest request = new AddFriendRequest(targetId);
        globalBus.post(new RequestHolder(request));
        // The reply handler for 3008 uses this record to tell replies to our own requests from
        // other acceptances.
        friendRequests.add(targetId);
    }

    public void removeFriend(String targetId) {
        RemoveFriendRequest request = new RemoveFriendRequest(targetId);
        globalBus.post(new RequestHolder(request));

        // The local list shrinks right away, without waiting for a server reply, so a later 3007
        // for the same id finds nothing and posts no message.
        for (FriendModel friendModel : installedFriends) {
            if (friendModel.getUserId().equals(targetId)) {
                installedFriends.remove(friendModel);
                gdxBus.post(friendsUpdatedEvent);
                // Leaving the loop right after remove avoids a ConcurrentModificationException
                // from the for-each iterator.
                break;
            }
        }

    }

    /**
     * Only posts the reply; the friend list changes when a later 3008 response reports the
     * acceptance.
     */
    public void acceptFriendRequest(FriendModel f) {
        FriendRequestReply request = new FriendRequestReply(f, true);
        globalBus.post(new RequestHolder(request));
    }

    public void declineFriendRequest(FriendModel f) {
        FriendRequestReply request = new FriendRequestReply(f, false);
        globalBus.post(new RequestHolder(request));
    }

    public int getOnlineFriendCount() {
        int count = 0;
        for (FriendModel friend : installedFriends) {
            if (friend.isOnline()) {
                count++;
            }
        }
        return count;
    }

    @Subscribe
    public void onServerResponseReceived(ResponseHolder response) {
        Response res = response.getResponse();
        FriendManagerMessage friendManagerMessage;
        // Types not listed here are ignored. FriendManagerMessage type codes: 0 is our request
        // accepted, 1 is a friend removed, 2 is a status change, 3 is our request declined, 4 is
        // an incoming request, and 5 is an accepted request that is not in friendRequests.
        switch (res.getType()) {
            case 3005: // friend status change
                FriendStatusChangeResponse statusChangeMessage = (FriendStatusChangeResponse) res;
                FriendModel changedFriend = null;
                for (FriendModel friend : installedFriends) {
                    if (friend.getUserId().equals(statusChangeMessage.getUserId())) {
                        changedFriend = friend;
                        break;
                    }
                }
                // An id that is not in installedFriends gets no update and no message.
                if (changedFriend != null) {
                    // The model is changed in place, so every list that holds it, including
                    // sortedFriendsList, sees the new state.
                    changedFriend.setInTable(statusChangeMessage.isInTable());
                    changedFriend.setOnline(statusChangeMessage.isOnline());
                    friendManagerMessage = new FriendManagerMessage(2, changedFriend);
                    gdxBus.post(friendManagerMessage);
                    handleFriendManagerMessage(friendManagerMessage);
                }
                break;
            case 3006: // incoming friend request
                ServerFriendRequestMessage addRequestMessage = (ServerFriendRequestMessage) res;
                // Incoming requests are only announced; nothing is stored until a 3008 acceptance
                // arrives.
                friendManagerMessage = new FriendManagerMessage(4, addRequestMessage.getFriendModel());
                gdxBus.post(friendManagerMessage);
                handleFriendManagerMessage(friendManagerMessage);
                break;
            case 3007: // friend removed
                RemoveFriendResponse removeFriendMessage = (RemoveFriendResponse) res;
                FriendModel removeFriend = null;
                for (FriendModel friend : installedFriends) {
                    if (friend.getUserId().equals(removeFriendMessage.getUserId())) {
                        removeFriend = friend;
                        break;
                    }
                }
                if (removeFriend != null) {
                    installedFriends.remove(removeFriend);
                    friendManagerMessage = new FriendManagerMessage(1, removeFriend);
                    gdxBus.post(friendManagerMessage);
                    handleFriendManagerMessage(friendManagerMessage);
                }

                break;
            case 3008: // reply to a friend request
                boolean fromUs = false;
                AddFriendResponse addMessage = (AddFriendResponse) res;
                for (String userFBId : friendRequests) {
                    if (userFBId.equals(addMessage.getFriendModel().getUserId())) {
                        fromUs = true;
                        break;
                    }
                }
                if (fromUs) {
                    // The pending id is dropped on both accept and decline, so a repeated reply
                    // for that id falls through to the else branch.
                    friendRequests.remove(addMessage.getFriendModel().getUserId());
                    if (addMessage.isAccepted()) {
                        addFriendIfNotExists(addMessage.getFriendModel());
                        friendManagerMessage = new FriendManagerMessage(0, addMessage.getFriendModel());
                        gdxBus.post(friendManagerMessage);
                        handleFriendManagerMessage(friendManagerMessage);
                    } else {
                        friendManagerMessage = new FriendManagerMessage(3, addMessage.getFriendModel());
                        gdxBus.post(friendManagerMessage);
                        handleFriendManagerMessage(friendManagerMessage);
                    }
                } else {
                    // A declined reply for a request that is not ours is dropped without any
                    // message.
                    if (addMessage.isAccepted()) {
                        addFriendIfNotExists(addMessage.getFriendModel());
                        friendManagerMessage = new FriendManagerMessage(5, addMessage.getFriendModel());
                        gdxBus.post(friendManagerMessage);
                        handleFriendManagerMessage(friendManagerMessage);
                    }
                }
                break;
        }
    }

    /**
     * Only a current RootScreen gets the message directly; any other screen must listen for it on
     * the gdx bus.
     */
    private void handleFriendManagerMessage(FriendManagerMessage friendManagerMessage) {
        Screen screen = game.getScreen();
        RootScreen rootScreen = null;
        if (screen != null && screen instanceof RootScreen) {
            rootScreen = (RootScreen) screen;
            rootScreen.getMediator().handleFriendManagerMessage(friendManagerMessage);
        }
    }

    private void addFriendIfNotExists(FriendModel friendModel) {
        // The duplicate check relies on FriendModel's equals, and the update event is posted only
        // when something is actually added.
        if (!installedFriends.contains(friendModel)) {
            installedFriends.add(friendModel);
            gdxBus.post(friendsUpdatedEvent);
        }
    }

    public List<FriendModel> getNotInTableOnlineFriends() {
        // When no friend matches, the shared immutable empty list is returned, so callers must not
        // add to it; otherwise the result is a fresh ArrayList.
        List<FriendModel> friendModelList = Collections.EMPTY_LIST;
        for (FriendModel friendModel : installedFriends) {
            if (friendModel.isOnline() && !friendModel.isInTable()) {
                if (friendModelList.isEmpty()) {
                    friendModelList = new ArrayList<FriendModel>();
                }
                friendModelList.add(friendModel);
            }
        }
        return friendModelList;
    }

    /**
     * Builds the sorted cache on first use and returns null when no name matches, unlike
     * getInstalledFriend.
     */
    public FriendModel getFriendByName(String nickName) {
        if (sortedFriendsList == null) {
            getSortedList();
        }
        FriendModel friendModel = null;
        for (FriendModel fm : sortedFriendsList) {
            if (fm.getName().equals(nickName)) {
                friendModel = fm;
                break;
            }
        }

        return friendModel;
    }

    public static class FriendManagerMessage {
        int type;
        FriendModel friendModel;

        public FriendManagerMessage(int messageType, FriendModel friendModel) {
            this.type = messageType;
            this.friendModel = friendModel;
        }

        public int getType() {
            return type;
        }

        public FriendModel getFriendModel() {
            return friendModel;
        }
    }
}
