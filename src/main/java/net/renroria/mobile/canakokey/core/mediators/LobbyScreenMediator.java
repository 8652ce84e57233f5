package net.renroria.mobile.canakokey.core.mediators;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.renroria.mobile.android.net.protocol.RequestHolder;
import net.renroria.mobile.android.net.protocol.Response;
import net.renroria.mobile.android.net.protocol.ResponseHolder;
import net.renroria.mobile.canakokey.core.CanakOkey;
import net.renroria.mobile.canakokey.core.model.LobbyTableModel;
import net.renroria.mobile.canakokey.core.net.request.FindRoomRequest;
import net.renroria.mobile.canakokey.core.net.request.JoinRoomRequest;
import net.renroria.mobile.canakokey.core.net.request.JoinTableRequest;
import net.renroria.mobile.canakokey.core.net.request.QuickPlayRequest;
import net.renroria.mobile.canakokey.core.net.request.TableListRequest;
import net.renroria.mobile.canakokey.core.net.response.JoinRoomResponse;
import net.renroria.mobile.canakokey.core.net.response.JoinTableResponse;
import net.renroria.mobile.canakokey.core.net.response.TableListResponse;
import net.renroria.mobile.canakokey.core.screens.LobbyScreen;
import net.renroria.mobile.canakokey.core.screens.RootScreen;
import net.renroria.mobile.canakokey.core.util.FilterUtils;
import net.renroria.mobile.canakokey.core.util.KontagentHelper;
import net.renroria.mobile.canakokey.core.widgets.TableWidgetListener;
import net.renroria.mobile.core.ui.widget.scroller.RingMenu;

/**
 * Handles lobby server replies and fills three ring-menu table widgets from the filtered table
 * list of the current room, scrolling through it with tableHeadIndex.
 */
public class LobbyScreenMediator extends RootMediator implements TableWidgetListener {

    private boolean tablesToBeInitializedOnRefresh;
    private int tableHeadIndex;
    private int selectedBetRangeFilter;
    private int selectedTableTypeFilter;
    /**
     * Above this user count tables are shuffled freely; at or below it they are grouped by player
     * count.
     */
    final private int THOUSAND_USERS_FOR_SHUFFLING = 1000 ;
    private boolean playNowRequestSent;

    public LobbyScreenMediator(CanakOkey game) {
        super(game);

        // Makes the first table list that arrives fill the widgets.
        tablesToBeInitializedOnRefresh = true;

        selectedBetRangeFilter = 0;

        selectedTableTypeFilter = 0;
        playNowRequestSent = false;
    }

    public RootScreen createScreen(Map<String, Object> parameters) {
        screen = game.getScreenFactory().createScreen(CanakOkey.ScreenType.LOBBY, game, this, parameters);
        return screen;
    }

    @Override
    public void onScreenShow() {
        super.onScreenShow();
        game.getAudioManager().playLobbyMusic();

        setSelectedFilterAccordingToUserChip();
    }

    private void setSelectedFilterAccordingToUserChip(){
        int defaultFilterIndex = game.getUserModel().getSelectedBetIndex();
        int defaultTableIndex = game.getUserModel().getSelectedTableFilterIndex();
        // -1 means no saved choice. The bet filter then falls back to one derived from the chip
        // count, and the table filter to 0.
        if(defaultFilterIndex == -1){
            defaultFilterIndex = FilterUtils.getDefaultFilterIndex(game.getUserModel().getChips());
        }
        if(defaultTableIndex == -1){
            defaultTableIndex = 0;
        }
        setSelectedBetRangeFilter(defaultFilterIndex);
        setSelectedTableTypeFilter(defaultTableIndex);
    }

    @Override
    public void onScreenHide() {
        super.onScreenHide();
        game.getAudioManager().stopLobbyMusic();
        // Cleared so a later join from the lobby is not tagged as play now.
        playNowRequestSent = false;
    }

    /**
     * Gets called when a response arrives from the server
     * @param responseHolder
     */
    @Subscribe
    public void onServerResponse(ResponseHolder responseHolder) {
        Response response = responseHolder.getResponse();
        // Any other response type is ignored here.
        switch (response.getType()) {
            // table list response
            case 1005:
                handleTableListResponse((TableListResponse) response);
                break;
            // join table response
            case 2001:
                handleJoinTableResponse((JoinTableResponse) response);
                break;
            // join room response
            case 1001:
                handleJoinRoomResponse((JoinRoomResponse) response);
                break;
        }
    }

    void handleJoinTableResponse(JoinTableResponse response) {
        if (response.isSuccess()) {
            switchToGameScreen(response);
        } else {
            // After a failed join the table list is requested again, so the widgets get current
            // seat data.
            refreshRoom();
        }
    }

    public void switchToGameScreen(JoinTableResponse response) {
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("response", response);
        params.put("COMING_FROM", "COMING_FROM_LOBBY");
        // An invite takes precedence over play now when both are set.
        if (game.getInvitingUserId() != null) {
            params.put("GAME_START_TYPE", KontagentHelper.GameStartType.invite);
            game.setInvitingUserId(null); // Clear Invite information
        } else if (playNowRequestSent) {
            params.put("GAME_START_TYPE", KontagentHelper.GameStartType.play_now_room);

        } else {
            params.put("GAME_START_TYPE", KontagentHelper.GameStartType.room_select);
        }
        game.switchScreen(CanakOkey.ScreenType.PLAY, params);
    }

    private void handleJoinRoomResponse(JoinRoomResponse response) {
        updateLobbyUI(response.isSuccess());
    }

    /**
    * Request new room
    */
    public void requestFindRoom() {
        game.postToGlobalBus(new RequestHolder(new FindRoomRequest()));
    }

    /**
    * If joining the room failed, shows the cannot-join widgets (RootMediator shows the popup),
    * else refreshes the room
     * @param success
    */
    public void updateLobbyUI(boolean success) {
        if (success) {
            refreshLobbyWhileInARoom();
        } else {
            getLobbyScreen().displayCanNotJoinRoomWidgets();
            getLobbyScreen().dismissLoadingWidget();
        }
    }

    /**
     * Refreshes the tables and the user count of the current room
     */
    public void refreshLobbyWhileInARoom() {
        refreshRoom();
        refreshUserCount();
        getLobbyScreen().hideCanNotJoinRoomWidgets();
        getLobbyScreen().hideNoRoomUI();
    }

    /**
     * Requests for table list of the room that user is currently in
     */
    public void refreshRoom() {
        TableListRequest request = new TableListRequest();
        game.postToGlobalBus(new RequestHolder(request));
    }

    /**
     * Orders the received tables and initializes the table widgets, unless that is deferred
     * @param response
     */
    private void handleTableListResponse(TableListResponse response) {
        getLobbyScreen().setSecondsSinceLastRoomRefresh(0);
        getLobbyScreen().dismissLoadingWidget();
        List<LobbyTableModel> tables = response.getTables();

        // Strictly greater: exactly 1000 users still uses the player-count ordering.
        if (response.getUserCount() > THOUSAND_USERS_FOR_SHUFFLING) {
            tables = shuffleTablesForUpperThousandUsers(tables);
        } else {
            tables = shuffleTablesForLowerThousandUsers(tables);
        }

        game.getCanakOkeyModel().setCurrentRoomTables(tables);
        // Needs a current room; a table list is expected only while in one.
        game.getCanakOkeyModel().getCurrentRoom().setUserCount(response.getUserCount());
        log.d("Auto refreshing room");

        if (tablesToBeInitializedOnRefresh) {
            LobbyScreen lobbyScreen = getLobbyScreen();
            RingMenu ringMenu = lobbyScreen.getTableSelectRingMenu();
            // Keeps the ring menu's current position, so the widget the user is on shows the first
            // table of the new list.
            int index = ringMenu.getSelectedActorIndex();
            initializeTables(index);
            log.d("Tables initialized");
        } else {
            tablesToBeInitializedOnRefresh = true;
            getLobbyScreen().setTablesToBeInitializedOnMove(true);
            log.d("Tables not initialized");
        }

        refreshUserCount();
    }

    /**
     * Shuffles the tables that have players and puts the empty tables at the end
     */
    public List<LobbyTableModel> shuffleTablesForUpperThousandUsers(List<LobbyTableModel> tables) {
        // Works on the given list in place and returns that same list. Empty tables are moved to
        // the end in their received order and are not shuffled.
        if (tables.size() >= 1) {
            List<LobbyTableModel> zeroUserTables = new ArrayList<LobbyTableModel>();
            for (int i = 0; i < tables.size(); ++i) {
                if (tables.get(i).getPlayerCount() == 0) {
                    // i is stepped back because remove shifts the next element into slot i, which
                    // must be checked too.
                    zeroUserTables.add(tables.remove(i));
                    --i;
                }
            }

            Collections.shuffle(tables); //Tables are shuffled
            tables.addAll(zeroUserTables); //Tables with 0 player are added to the end of list
        }
        return tables;
    }

    /**
     * We put 3 and 2 player tables at the beginning of the table loader menu,
     * then 1 player tables, then empty tables.
     */
    public List<LobbyTableModel> shuffleTablesForLowerThousandUsers(List<LobbyTableModel> tables) {
        // Tables with a player count outside 0 to 3 are not removed. They stay at the front in
        // received order, ahead of the grouped tables.
        if (tables.size() >= 1) {
            List<LobbyTableModel> zeroUserTables = new ArrayList<LobbyTableModel>();
            List<LobbyTableModel> oneUserTables = new ArrayList<LobbyTableModel>();
            List<LobbyTableModel> twoUserTables = new ArrayList<LobbyTableModel>();
            List<LobbyTableModel> threeUserTables = new ArrayList<LobbyTableModel>();

            for (int i = 0; i < tables.size(); ++i) {
                if (tables.get(i).getPlayerCount() == 0) {
                    zeroUserTables.add(tables.remove(i));
                    --i;
                } else if (tables.get(i).getPlayerCount() == 1) {
                    oneUserTables.add(tables.remove(i));
                    --i;
                } else if (tables.get(i).getPlayerCount() == 2) {
                    twoUserTables.add(tables.remove(i));
                    --i;
                } else if (tables.get(i).getPlayerCount() == 3) {
                    threeUserTables.add(tables.remove(i));
                    --i;
                }
            }

            //Tables are sorted according to player counts and then shuffled at the same time
            Collections.shuffle(oneUserTables);
            Collections.shuffle(twoUserTables);
            Collections.shuffle(threeUserTables);

            // Appended as 3, 2, 1, then 0 players. The empty tables keep their received order
            // because they are never shuffled.
            tables.addAll(threeUserTables);
            tables.addAll(twoUserTables);
            tables.addAll(oneUserTables);
            tables.addAll(zeroUserTables);
        }

        return tables;
    }

    /**
     * After gaining new table information, this method places the tables according to the selected widget index
     *
     * @param selectedIndex
     * 0: Left Table menu selected
     * 1: Middle Table menu selected
     * 2: Right Table menu selected
     */
    public void initializeTables(int selectedIndex) {
        // Widget indices wrap within 0 to 2: 3 becomes 0, -1 becomes 2; the previous of 0 is 2 and
        // the next of 2 is 0. tableHeadIndex starts at the last table, so with 5 tables the
        // previous widget shows index 4, the selected one index 0 and the next one index 1.
        List<LobbyTableModel> tables = getFilteredTables();

        if (tables.isEmpty()) {
            // With no tables tableHeadIndex keeps its old value; the move methods wrap it back
            // into range.
            getLobbyScreen().showNoTableUI(selectedBetRangeFilter);
        } else {
            getLobbyScreen().hideNoRoomUI();
            tableHeadIndex = tables.size() - 1;

            int selectedWidgetIndex = selectedIndex;

            if (selectedWidgetIndex > 2) {
                selectedWidgetIndex = 0;
            } else if (selectedWidgetIndex < 0) {
                selectedWidgetIndex = 2;
            }

            int previousWidgetIndex = selectedWidgetIndex - 1;

            if (previousWidgetIndex < 0) {
                previousWidgetIndex = 2;
            }

            int nextWidgetIndex = selectedWidgetIndex + 1;

            if (nextWidgetIndex > 2) {
                nextWidgetIndex = 0;
            }

            if (tables.size() > 2) {
                getLobbyScreen().setTableInfo(previousWidgetIndex, tables.get(tableHeadIndex));
                getLobbyScreen().setTableInfo(selectedWidgetIndex, tables.get(0));
                getLobbyScreen().setTableInfo(nextWidgetIndex, tables.get(1));
            } else if (tables.size() == 2) {
                getLobbyScreen().setTableInfo(previousWidgetIndex, tables.get(1));
                getLobbyScreen().setTableInfo(selectedWidgetIndex, tables.get(0));
                getLobbyScreen().setTableInfo(nextWidgetIndex, tables.get(1));
            } else if (tables.size() == 1) {
                getLobbyScreen().setTableInfo(previousWidgetIndex, tables.get(0));
                getLobbyScreen().setTableInfo(selectedWidgetIndex, tables.get(0));
                getLobbyScreen().setTableInfo(nextWidgetIndex, tables.get(0));
            }
        }
    }

    private List<LobbyTableModel> getFilteredTables(){
        return game.getCanakOkeyModel().getFilteredTablesFromCurrentRoom(selectedBetRangeFilter, selectedTableTypeFilter);

    }

    /**
     * Selected table information is shifted from right table widget to middle and from middle to left
     * right widget is initialized with a new table information, if there is more than 3 tables.
     * @param loaderItemIndex
     */
    public void moveBackward(int loaderItemIndex) {
        // Only lists longer than 3 scroll; with 3 or fewer, every table is already on a widget.
        // The head moves up one and wraps to 0, and the reused widget gets head + 2, wrapped.
        // Example with 5 tables: head 3 becomes 4, and the tail is 6 - 5 = 1.
        List<LobbyTableModel> tables = getFilteredTables();
        int tablesSize = tables.size();

        if (tablesSize > 3) {
            ++tableHeadIndex;

            // Also resets a head left out of range because the filtered list got shorter.
            if (tableHeadIndex >= tablesSize) {
                tableHeadIndex = 0;
            }

            int tableTailIndex = tableHeadIndex + 2;

            if (tableTailIndex >= tablesSize) {
                tableTailIndex -= tablesSize;
            }

            if (tableTailIndex < 0) {
                tableTailIndex = 0;
            } else if (tableTailIndex >= tablesSize) {
                tableTailIndex = tablesSize - 1;
            }

            getLobbyScreen().setTableInfo(loaderItemIndex, tables.get(tableTailIndex));
        }
    }

    /**
     * Selected table information is shifted from left table widget to middle and from middle to right
     * left widget is initialized with a new table information, if there is more than 3 tables.
     * @param loaderItemIndex
     */
    public void moveForward(int loaderItemIndex) {
        // Only lists longer than 3 scroll. The head moves down one, wrapping to the last index,
        // and the reused widget shows the new head. Example with 5 tables: head 0 becomes 4.
        List<LobbyTableModel> tables = getFilteredTables();
        int tablesSize = tables.size();

        if (tablesSize > 3) {
            --tableHeadIndex;

            if (tableHeadIndex < 0) {
                tableHeadIndex = tablesSize - 1;
            } else if (tableHeadIndex >= tablesSize) {
                tableHeadIndex = 0;
            }

            getLobbyScreen().setTableInfo(loaderItemIndex, tables.get(tableHeadIndex));
        }
    }

    public LobbyScreen getLobbyScreen() {
        return (LobbyScreen) screen;
    }

    private void refreshUserCount() {
        final long userCount = game.getCanakOkeyModel().getCurrentRoomUserCount();

        String text = game.getLocalizationManager().getString("lobby_usercount", userCount);
        ((LobbyScreen) screen).updateUserCount(text);
    }

    /**
     * Gets localized String by calling game's LocalizationManager
     * @param s
     * @return localized String
     */
    @Override
    public String getLocalizedText(String s) {
        return game.getLocalizationManager().getString(s);
    }

    /**
     * Gets called when a user wants to sit on a table to start the game
     *
     * @param tableId
     * @param position
     */
    @Override
    public void joiningTable(long tableId, int position) {
        JoinTableRequest joinTableRequest = new JoinTableRequest(position, tableId);
        game.postToGlobalBus(new RequestHolder(joinTableRequest));
        onButtonPressed();
    }

    /**
     * Sets the placeholder picture on the user's profile picture actor,
     * then requests the user's profile picture
     * @param userId
     * @param width
     * @param height
     */
    @Override
    public void requestPicture(String userId, float width, float height) {
        // The placeholder is set before the real picture is requested, so the image has content
        // meanwhile. A missing actor is only logged, and the request is still sent.
        String actorName = getLobbyScreen().getDefaultProfilePictureName(userId);
        Actor actorFound = getLobbyScreen().findActor(actorName);

        if (actorFound != null && actorFound instanceof Image) {
            Image image = (Image) actorFound;
            image.setDrawable(getNullPlayerPicture());
        } else {
            log.e("Profile Picture ERROR. Cannot find actor " + actorName);
        }

        // Width and height are truncated to ints.
        game.requestProfilePicture(userId, (int) width, (int) height, actorName);
    }

    /**
     * Returns the placeholder profile picture
     *
     * @return
     */
    public Drawable getNullPlayerPicture() {
        final TextureAtlas commonAtlas = game.getAssetsInterface().getTextureAtlas("Common.atlas");
        return new TextureRegionDrawable(commonAtlas.findRegion("userNull"));
    }

    /**
     * Labels the given button as single
     * @param textButton
     */
    @Override
    public void setTextAsSingle(TextButton textButton) {
        textButton.setText(getLocalizedText("lobby_single"));
    }

    /**
     * Labels the given button as pair
     *
     * @param textButton
     */
    @Override
    public void setTextAsPair(TextButton textButton) {
        textButton.setText(getLocalizedText("lobby_pair"));
    }

    /**
     * Opens profile screen of a user
     * @param userId
     */
    @Override
    public void openProfileScreen(String userId) {
        onButtonPressed();
        game.switchToProfileScreen(userId, CanakOkey.ScreenType.LOBBY);
    }

    /**
     * Sends a request to join given room
     * @param roomId
     */
    public void joinRoom(final int roomId) {
        JoinRoomRequest joinRoomRequest = new JoinRoomRequest(roomId);
        game.postToGlobalBus(new RequestHolder(joinRoomRequest));
        getLobbyScreen().displayLoadingWidget();
    }

    /**
     * Sets the selected bet range filter
     * @param selectedBetRangeFilter
     */
    public void setSelectedBetRangeFilter(int selectedBetRangeFilter) {
        this.selectedBetRangeFilter = selectedBetRangeFilter;
        // Stored in the user model so setSelectedFilterAccordingToUserChip restores it the next
        // time the lobby is shown.
        game.getUserModel().setSelectedBetIndex(selectedBetRangeFilter);
        getLobbyScreen().setSelectedBetRangeFilter(selectedBetRangeFilter);
    }

    /**
     * Sets the selected table type filter
     * @param selectedTableTypeFilter
     */
    public void setSelectedTableTypeFilter(int selectedTableTypeFilter) {
        this.selectedTableTypeFilter = selectedTableTypeFilter;
        game.getUserModel().setSelectedTableFilterIndex(selectedTableTypeFilter);
        getLobbyScreen().setSelectedTableTypeFilter(selectedTableTypeFilter);
    }

    public void sendPlayNowRequest() {
        game.getSessionLogger().append("Lobby PLAY NOW clicked.");
        // Posted as the shared instance directly, not wrapped in a RequestHolder like the other
        // requests here.
        game.postToGlobalBus(QuickPlayRequest.getInstance());
        // Makes switchToGameScreen tag the next game as play_now_room, unless an invite is
        // pending. It is reset when the lobby hides.
        playNowRequestSent = true;
    }
}
