/*
 * Runs the main menu screen. It builds the screen, handles bus events (server responses, friend
 * manager messages, user info changes and Facebook results) and sends the user on to the lobby,
 * play, tournament or purchase screens. Each time the screen shows, any pending deep link is
 * handled and consumed first. Then an ongoing game, an unclaimed tournament prize or a pending
 * tournament lobby switch decides whether the menu is left at once. When the user joins a friend's
 * game, the friend's id is stored so that the join-room response waits for the join-table
 * response, which opens the table.
 */
package net.renroria.mobile.canakokey.core.mediators;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.renroria.mobile.android.deeplink.DeepLinkInterface;
import net.renroria.mobile.android.facebook.events.FacebookErrorEvent;
import net.renroria.mobile.android.facebook.events.FacebookPublishStorySuccessEvent;
import net.renroria.mobile.android.facebook.events.FacebookRequestResultEvent;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.protocol.HttpPostRequest;
import net.renroria.mobile.android.net.protocol.HttpRequest;
import net.renroria.mobile.android.net.protocol.RequestHolder;
import net.renroria.mobile.android.net.protocol.Response;
import net.renroria.mobile.android.net.protocol.ResponseHolder;
import net.renroria.mobile.android.util.JsonUtil;
import net.renroria.mobile.canakokey.core.CanakOkey;
import net.renroria.mobile.canakokey.core.Constants;
import net.renroria.mobile.canakokey.core.model.FriendModel;
import net.renroria.mobile.canakokey.core.model.GameTableModel;
import net.renroria.mobile.canakokey.core.model.TableInfoModel;
import net.renroria.mobile.canakokey.core.model.event.UserInfoChangedEvent;
import net.renroria.mobile.canakokey.core.net.request.FindRoomRequest;
import net.renroria.mobile.canakokey.core.net.request.JoinFriendRequest;
import net.renroria.mobile.canakokey.core.net.request.LobbyUpdateRequest;
import net.renroria.mobile.canakokey.core.net.response.JoinRoomResponse;
import net.renroria.mobile.canakokey.core.net.response.JoinTableResponse;
import net.renroria.mobile.canakokey.core.net.response.LobbyUpdateResponse;
import net.renroria.mobile.canakokey.core.screens.MenuScreen;
import net.renroria.mobile.canakokey.core.screens.RootScreen;
import net.renroria.mobile.canakokey.core.util.FriendManager;
import net.renroria.mobile.canakokey.core.util.KontagentHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuScreenMediator extends RootMediator {
    private static final List<String> reusableUserIdList = new ArrayList<String>(1);
    /**
     * Set by prepareGame just before it switches screens and cleared only in onScreenHide. While
     * it is set, prepareGame does nothing, so a reconnect from onScreenShow and a later join-table
     * response cannot both open a table.
     */
    private boolean reconnectSwitchScreenInProgress;
    private MenuScreen menuScreen;
    /**
     * Set by joinFriendsGame and cleared by prepareGame after its switch. While it is non-null, a
     * successful join-room response does not go to the lobby, and the id is passed to the next
     * screen as JOINED_FRIEND_USER_ID.
     */
    private String joinedFriendUserId;
    /**
     * Read when an invite request fails, then cleared so the cleanup runs once per invited friend.
     */
    private String invitedFriendName;

    public MenuScreenMediator(CanakOkey game) {
        super(game);
        // Leaving a connection on the menu resets the type to NONE. onFaceBookButtonPressed sets
        // FACEBOOK before it reconnects.
        game.setConnectionType(CanakOkey.ConnectionType.NONE);
    }

    /**
     * Keeps two references to the same screen: the base field for shared widget calls and a
     * MenuScreen one for menu-specific updates.
     */
    public RootScreen createScreen(Map<String, Object> parameters) {
        screen = game.getScreenFactory().createScreen(CanakOkey.ScreenType.MENU, game, this, parameters);
        menuScreen = (MenuScreen) screen;
        return screen;
    }

    @Override
    public String getLocalizedText(String key) {
        return game.getLocalizationManager().getString(key);
    }

    /**
     * A guest user is moved to Facebook: the messenger connection is dropped, the type is set to
     * FACEBOOK and the intro screen opens with RECONNECT_REQUEST set to the string "true". A
     * logged-in user is disconnected from Facebook instead.
     */
    public void onFaceBookButtonPressed() {
        if (game.getUserModel().isGuestUser()) {
            game.getMessenger().disconnect();
            game.setConnectionType(CanakOkey.ConnectionType.FACEBOOK);
            Map<String, Object> parameters = new HashMap<String, Object>();
            parameters.put("RECONNECT_REQUEST", "true");
            game.switchScreen(CanakOkey.ScreenType.INTRO, parameters);
        } else {
            game.disconnectFromFacebook();
        }
    }

    public void switchToCreateTableScreen() {
        game.switchScreen(CanakOkey.ScreenType.CREATE_TABLE, Collections.EMPTY_MAP);
    }

    /**
     * Sends each response to its handler by numeric type. 1001, 2001 and 1016 are cast to their
     * response classes, and any other type is ignored.
     */
    @Subscribe
    public void onServerResponse(ResponseHolder responseHolder) {
        Response response = responseHolder.getResponse();

        switch (response.getType()) {
            case 1001:
                handleJoinRoomResponse((JoinRoomResponse) response);
                break;
            case 2001:
                handleJoinTableResponse((JoinTableResponse) response);
                break;
            case 1016:
                handleLobbyUpdateResponse((LobbyUpdateResponse) response);
                break;
        }
    }

    /**
     * An unsuccessful response is ignored. On success during a friend join, nothing happens here
     * and prepareGame runs on the join-table response. Otherwise the loading widget from
     * lobbyItemClicked is dismissed and the lobby opens with the room id and error code.
     */
    private void handleJoinRoomResponse(JoinRoomResponse response) {
        if (response.isSuccess()) {
            if (joinedFriendUserId != null) {
                log.d("Joining friends game. Waiting for join table response...");
            } else {
                screen.dismissLoadingWidget();
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("roomId", response.getRoomId());
                params.put("errorCode", response.getErrorCode());
                game.switchScreen(CanakOkey.ScreenType.LOBBY, params);
            }
        }
    }

    void handleJoinTableResponse(JoinTableResponse response) {
        if (response.isSuccess()) {
            GameTableModel gameTableModel = response.getGameTableModel();
            prepareGame(gameTableModel);
        }
    }

    /**
     * Builds the parameters for the next screen. For a table in GAME_STARTED, RECONNECTED is true
     * and no start type is set. Otherwise the start type defaults to the lobby value and becomes
     * "join" when a friend id is stored, or "invite" when the game has an inviting user id. That
     * id is then cleared so it is counted once.
     */
    private void prepareGame(GameTableModel gameTableModel) {
        if (!reconnectSwitchScreenInProgress) {
            TableInfoModel.TableState tableState = gameTableModel.getTableInfoModel().getTableState();
            Map<String, Object> parameters = new HashMap<String, Object>();
            parameters.put("JOINED_FRIEND_USER_ID", joinedFriendUserId);
            parameters.put("COMING_FROM", "COMING_FROM_MENU");
            parameters.put("RECONNECTED", tableState == TableInfoModel.TableState.GAME_STARTED);
            if (tableState != TableInfoModel.TableState.GAME_STARTED) {
                parameters.put("GAME_START_TYPE", KontagentHelper.GameStartType.play_now_lobby);
                if (joinedFriendUserId != null) {
                    parameters.put("GAME_START_TYPE", KontagentHelper.GameStartType.join);
                } else if (game.getInvitingUserId() != null) {
                    parameters.put("GAME_START_TYPE", KontagentHelper.GameStartType.invite);
                    game.setInvitingUserId(null);
                }
            }
            // Set before switching, so that another response or show event arriving during the
            // switch is ignored.
            reconnectSwitchScreenInProgress = true;

            // A table in the user's own tournament room reopens the tournament lobby and overrides
            // COMING_FROM. Any other table opens the play screen.
            if (isTournamentReconnect(gameTableModel)) {
                parameters.put("COMING_FROM", "COMING_FROM_TOURNAMENT");
                game.switchScreen(CanakOkey.ScreenType.TOURNAMENT_LOBBY, parameters);
            } else {
                game.switchScreen(CanakOkey.ScreenType.PLAY, parameters);
            }

            joinedFriendUserId = null;
        }
    }

    /**
     * True only when a tournament main model and a tournament user model both exist and the user's
     * tournament room id matches the table's room id.
     */
    private boolean isTournamentReconnect(GameTableModel gameTableModel) {
        return game.getTournamentMainModel() != null
                && game.getUserModel().getTournamentUserModel() != null
                && game.getUserModel().getTournamentUserModel().getRoomId() == gameTableModel.getRoomId();
    }

    private void handleLobbyUpdateResponse(LobbyUpdateResponse response) {
        if (response.isSuccess()) {
            ((MenuScreen) getScreen()).updateOnlineUserCountLabel(response.getTotalUsers());
        }
    }

    @Override
    public void onScreenShow() {
        // The deep link is handled before the reconnect checks, so a link is consumed even when
        // the menu is about to be left for a running game.
        super.onScreenShow();
        checkDeepLink();
        processReconnectCase();
    }

    @Override
    public void onScreenHide() {
        super.onScreenHide();
        // Clears the guard so that the next time the menu shows, prepareGame can open a table
        // again.
        reconnectSwitchScreenInProgress = false;
    }

    /**
     * Checks in priority order and acts on the first match only: an ongoing game reopens its
     * table, then an unclaimed tournament prize opens the win screen, then a pending tournament
     * lobby switch opens the lobby.
     */
    private void processReconnectCase() {
        if (game.hasOngoingGame()) {
            prepareGame(game.getCanakOkeyModel().getCurrentTable());
        } else if (isNeedClaimPrize()) {
            game.switchScreen(CanakOkey.ScreenType.TOURNAMENT_WIN);
        } else if (game.isShouldSwitchTournamentLobbyScreen()) {
            game.switchScreen(CanakOkey.ScreenType.TOURNAMENT_LOBBY);
        }
    }

    private boolean isNeedClaimPrize() {
        return game.getUserModel().getTournamentUserModel() != null && game.getUserModel().getTournamentUserModel().isNeedToClaim();
    }

    private void checkDeepLink() {
        DeepLinkInterface deepLinkInterface = game.getDeepLinkInterface();
        log.d("Checking deep link.");
        // Any action, known or not, is consumed afterwards, so one deep link fires only once.
        // "buychips" passes the link parameters as JSON with the deep-link purchase source
        // ordinal. If purchase items are not ready, those parameters are stored on the game to be
        // used later.
        if (deepLinkInterface.hasAction()) {
            if ("buychips".equals(deepLinkInterface.getAction())) {
                Map<String, Object> params = new HashMap<String, Object>(2);
                params.put(Constants.DEEP_LINK_JSON, JsonUtil.toJsonString(deepLinkInterface.getParamaterMap()));
                params.put("PurchaseComingFrom", KontagentHelper.PurchaseFrom.DEEP_LINK.ordinal());
                if (game.isPurchaseAvailable()) {
                    log.d("Purchase items are available. Switching to BUY_CHIPS");
                    game.switchScreen(CanakOkey.ScreenType.BUY_CHIPS, params);
                } else {
                    log.d("Purchase items are not init yet, postponing deep link action.");
                    game.setBuyChipsDeepLinkParameters(params);
                }
            } else if ("pepsi".equals(deepLinkInterface.getAction())) {
                sendPepsiDeepLinkRequest((String) deepLinkInterface.getParamaterMap().get("code"));
            }
            log.d("Found a deep link action: [" + deepLinkInterface.getAction() + "] Consuming...");
            deepLinkInterface.consume();
        }
    }


    /**
     * Posts the deep link's ticket code with a fixed platform and type to the configured URL. The
     * reply's message is shown in an info popup, and status 1 triggers a partner campaign check.
     * JSON errors and HTTP failures are only written to the session log.
     */
    private void sendPepsiDeepLinkRequest(String code) {
        Map<String, String> parametersMap = new HashMap<String, String>();
        parametersMap.put("ticket", code);
        parametersMap.put("platform", "android");
        parametersMap.put("type", "pepsi_kazandirio");
        HttpPostRequest request = (HttpPostRequest) new HttpPostRequest.HttpPostRequestBuilder(game.getConfiguration().getPepsiDeepLinkUrl(), parametersMap).enableLogging().enableSessionLogging().build();
        game.getHttpRequestInterface().post(request, new HttpRequestInterface.HttpRequestListener() {
            @Override
            public void onHttpResponse(HttpRequest request, int responseCode, String responseContent) {
                try {
                    JSONObject response = new JSONObject(responseContent);
                    screen.showInfoPopup("", response.getString("message"));
                    if (response.getInt("status") == 1) {
                        game.checkPartnerCampaign();
                    }
                } catch (JSONException e) {
                    game.sessionLog("Pepsi kazandirio", "Service json exception : " + e.getMessage());
                }
            }

            @Override
            public void onHttpFailure(HttpRequest request, Throwable error) {
                game.sessionLog("Pepsi kazandirio", "Http service fail : " + error.getMessage());
            }
        });
    }

    @Subscribe
    public void onFriendManagerMessage(FriendManager.FriendManagerMessage message) {
        // Message types 0, 1, 2 and 5 refresh the friends panel, and every other type is ignored.
        switch (message.getType()) {
            case 0:
            case 1:
            case 2:
            case 5:
                ((MenuScreen) getScreen()).updateFriendsPanel();
                break;
        }
    }

    @Subscribe
    public void onUserInfoChanged(UserInfoChangedEvent event) {
        ((MenuScreen) screen).updatePlayerInfoWidget();
    }

    public void sendLobbyUpdateRequest() {
        game.postToGlobalBus(new RequestHolder(new LobbyUpdateRequest()));
    }

    public void sendSettingsUpdateRequest() {
        game.getSettingsManager().sendSetSettingsRequest();
    }

    public void lobbyItemClicked() {
        // The loading widget stays up until a successful join-room response without a pending
        // friend join dismisses it.
        screen.displayLoadingWidget();
        game.postToGlobalBus(new RequestHolder(new FindRoomRequest()));
    }

    public void joinFriendsGame(String userId) {
        // The id is stored before the request is posted, so the response handlers already see the
        // join as a friend join.
        joinedFriendUserId = userId;
        JoinFriendRequest request = new JoinFriendRequest(userId);
        game.postToGlobalBus(new RequestHolder(request));
    }

    @Subscribe
    public void onFacebookApplicationRequestComplete(FacebookRequestResultEvent event) {
        // Success returns early after recording invite times. Cancel and error both fall through
        // to the cleanup below.
        switch (event.getResultType()) {
            case SUCCESS:
                log.d("Facebook app request completed successfully.");
                handleFacebookRequestSuccessEvent(event);
                return;
            case CANCELLED:
                log.d("User cancelled the app request.");
                break;
            case ERROR:
                log.d("Error while sending app request: " + event.getErrorMessage());
                break;
        }
        // Request did not succeed: drop the stored invite timestamp of the invited friend.
        if (event.getRequestCode() == 40002 && invitedFriendName != null) {
            FriendModel friendModel = game.getFriendManager().getFriendByName(invitedFriendName);
            if (friendModel != null) {
                game.getPreferences().remove("invite_prefix_" + friendModel.getName());
            }
            invitedFriendName = null;
            ((MenuScreen) screen).updateFriendsPanel();
        }
    }

    @Subscribe
    public void onFacebookPublishStorySuccessEvent(FacebookPublishStorySuccessEvent event) {
        log.d("Facebook share success.");
        // Request id 100001 continues the popups after the daily bonus. The error handler below
        // does the same, so the popup chain goes on whether or not the share worked.
        if (event.getRequestId() == 100001) {
            ((MenuScreen) screen).displayPopupsAfterDailyBonus();
        }
    }

    @Subscribe
    public void onFacebookErrorEvent(FacebookErrorEvent event) {
        log.d("Facebook error event received.");
        if (event.getRequestId() == 100001) {
            ((MenuScreen) screen).displayPopupsAfterDailyBonus();
        }
    }

    /**
     * A null recipient list is ignored. Each recipient id gets the current time stored under the
     * invite_prefix_ key, and the panel is refreshed only if there was at least one recipient.
     */
    private void handleFacebookRequestSuccessEvent(FacebookRequestResultEvent event) {
        if (event.getToFriends() != null) {
            for (String id : event.getToFriends()) {
                log.d("Updating intive timestamp for user " + id);
                game.getPreferences().putLong("invite_prefix_" + id, System.currentTimeMillis());
            }
            if (event.getToFriends().size() > 0) {
                menuScreen.updateFriendsPanel();
            }
        }
    }

}
