/*
 * Turns server responses and play-origin events into analytics count events that follow the player
 * through rooms, tables and games. Responses arrive over the Otto bus and are re-posted to the
 * libGDX app thread. From there they are routed by type code to handlers that update the shared
 * session fields (room id, bet, session id and several flags) and send room_ping, table_enter,
 * table_exit, game_start and game_end. initialize must register the instance on a bus before
 * anything is received. While the player is in a room a repeating timer under TIMER_KEY sends
 * pings; joining a table or leaving the room cancels it.
 */
package net.renroria.mobile.canakokey.core.tracking;

import com.badlogic.gdx.Gdx;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.protocol.Response;
import net.renroria.mobile.android.net.protocol.ResponseHolder;
import net.renroria.mobile.android.util.timer.SimpleTimerTask;
import net.renroria.mobile.android.util.timer.TimerManager;
import net.renroria.mobile.android.ztrack.IZyngaAnalytics;
import net.renroria.mobile.android.ztrack.event.CountEvent;
import net.renroria.mobile.android.ztrack.event.model.Taxonomy;
import net.renroria.mobile.canakokey.core.event.PlayNowTrackEvent;
import net.renroria.mobile.canakokey.core.model.CanakOkeyModel;
import net.renroria.mobile.canakokey.core.model.GameTableModel;
import net.renroria.mobile.canakokey.core.model.PlayerModel;
import net.renroria.mobile.canakokey.core.model.UserModel;
import net.renroria.mobile.canakokey.core.net.response.GameEndNotificationResponse;
import net.renroria.mobile.canakokey.core.net.response.GameStartResponse;
import net.renroria.mobile.canakokey.core.net.response.JoinRoomResponse;
import net.renroria.mobile.canakokey.core.net.response.JoinTableResponse;
import net.renroria.mobile.canakokey.core.net.response.LeaveRoomResponse;
import net.renroria.mobile.canakokey.core.net.response.LeaveTableResponse;

public class PlayNowTrackingManager implements IPlayNowTrackingManager {

    private TimerManager timerManager;
    private IZyngaAnalytics ztrack;
    private Logger log;
    private CanakOkeyModel canakOkeyModel;

    /**
     * Origin of the current play request, used in table_enter and game_start labels; it is reset
     * to NONE on every table leave.
     */
    private PlayNowFrom from = PlayNowFrom.NONE;
    /**
     * Key shared by the schedule and cancel calls, so the ping timer can be stopped from other
     * handlers.
     */
    private static String TIMER_KEY = "playnowtimer";
    private long currentBet;
    private String currentSessionId;
    private boolean isComingFromRoom;
    /**
     * -1 means no room is known; sendGameEndWhenLeaveTable skips non-event games while it stays
     * negative.
     */
    private long currentRoomId = -1;
    /**
     * True from game start until game end or a non-spectator table leave; it chooses between
     * game_end and table_exit when the player leaves.
     */
    private boolean isStartGame;
    /**
     * Set only by a TOURNAMENT play event; cleared on a non-spectator table leave.
     */
    private boolean isEventGame;
    /**
     * Becomes true after the first game start at a table, so any later start there is labelled a
     * rematch.
     */
    private boolean isInTable;
    private boolean isSpectator;

    /**
     * Seconds gathered since the last ping, in the units of the timer's deltaSeconds.
     */
    private float pingTime = 0;
    /**
     * Ping interval in seconds.
     */
    private static int PING_CYCLE_TIME = 300;

    @Inject
    public PlayNowTrackingManager(TimerManager timerManager, CanakOkeyModel canakOkeyModel, IZyngaAnalytics ztrack, Logger log) {
        this.timerManager = timerManager;
        this.canakOkeyModel = canakOkeyModel;
        this.ztrack = ztrack;
        this.log = log;
    }

    @Subscribe
    public void onServerResponseReceived(final ResponseHolder responseHolder) {
        // Runs the handling on the app thread, so the handlers and the state they share are
        // touched from one thread.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                Response response = responseHolder.getResponse();
                // Each type code is cast to its response class, and unlisted codes are ignored.
                switch (response.getType()) {
                    case 1001:
                        handleJoinRoomResponse((JoinRoomResponse) response);
                        break;

                    case 1002:
                        handleLeaveRoomResponse((LeaveRoomResponse) response);
                        break;

                    case 2001:
                        handleJoinTableResponse((JoinTableResponse) response);
                        break;
                    case 2002:
                        handleLeaveTableResponse((LeaveTableResponse) response);
                        break;
                    case 4000:
                        handleGameStartResponse((GameStartResponse) response);
                        break;

                    case 4010:
                        handleGameEndNotification((GameEndNotificationResponse) response);
                        break;
                }

            }
        });

    }

    /**
     * Stops room pings and forgets the room, so leaving a later table will not restart pings.
     */
    private void handleLeaveRoomResponse(LeaveRoomResponse response) {
        isComingFromRoom = false;
        currentRoomId = -1;
        timerManager.cancel(TIMER_KEY);
    }

    @Subscribe
    public void OnPlayNowTrackEvent(PlayNowTrackEvent event) {
        // A tournament origin only marks the game as an event and leaves the earlier origin in
        // place.
        if (event.getFrom().equals(PlayNowFrom.TOURNAMENT)) {
            isEventGame = true;
        } else {
            from = event.getFrom();
        }
    }

    /**
     * Records the room and starts pings, and handleLeaveTableResponse later uses isComingFromRoom
     * to resume them.
     */
    private void handleJoinRoomResponse(JoinRoomResponse response) {
        isComingFromRoom = true;
        currentRoomId = response.getRoomId();
        StartRoomPingSchedule();
    }

    private void StartRoomPingSchedule() {
        // Sends one ping at once, which also resets pingTime to 0 before the timer starts
        // counting.
        sendPingEvent();
        // Uses a duration of Integer.MAX_VALUE seconds, so in practice the task runs until it is
        // cancelled by TIMER_KEY.
        timerManager.schedule(Integer.MAX_VALUE, TimeUnit.SECONDS, new SimpleTimerTask() {
            @Override
            public void update(float deltaSeconds) {
                pingTime += deltaSeconds;
                // The cast applies before the division: 299.9 gives 299/300 = 0 and no ping, while
                // 300.2 gives 1, so a ping is sent and pingTime goes back to 0.
                if ((int) pingTime / PING_CYCLE_TIME > 0) {
                    sendPingEvent();
                }
            }

            @Override
            public void completed() {

            }
        }, TIMER_KEY);
    }

    private void sendPingEvent() {
        pingTime = 0;
        UserModel userModel = canakOkeyModel.getUserModel();
        // The genus is chips:diamonds:level, for example "15000:3:7". Locale.ENGLISH keeps the
        // digits ASCII whatever the device locale.
        String genus = String.format(Locale.ENGLISH, "%d:%d:%d", userModel.getChips(), userModel.getDiamonds(), userModel.getLevel());
        Taxonomy taxonomy = new Taxonomy().kingdom("classic").phylum(String.valueOf(currentRoomId)).genus(genus);
        ztrack.sendCountEvent(new CountEvent("room_ping", taxonomy));
    }

    /**
     * Failed joins send nothing and leave all state unchanged.
     */
    private void handleJoinTableResponse(JoinTableResponse response) {
        if (response.isSuccess()) {
            timerManager.cancel(TIMER_KEY);
            // A fresh session id per table join ties that table's enter, start, end and exit
            // events together.
            currentSessionId = UUID.randomUUID().toString();
            currentBet = response.getGameTableModel().getBet();
            currentRoomId = response.getGameTableModel().getRoomId();
            // A negative seat position means the player only watches. The flag is cleared only in
            // handleLeaveTableResponse.
            if (response.getGameTableModel().getMyPosition() < 0) {
                isSpectator = true;
            }
            UserModel userModel = canakOkeyModel.getUserModel();
            String type = getGameType(response.getGameTableModel());
            String genus = String.format(Locale.ENGLISH, "%d:%d:%d", userModel.getChips(), userModel.getDiamonds(), userModel.getLevel());
            // The phylum is room:bet:type, for example room 12 with bet 500 at a pairs table gives
            // "12:500:esli".
            Taxonomy taxonomy = new Taxonomy().kingdom("classic").phylum(currentRoomId + ":" + currentBet + ":" + type).classify(from.getFrom())
                    .family(currentSessionId).genus(genus);
            String tableId = String.valueOf(response.getGameTableModel().getTableId());
            ztrack.sendCountEvent(new CountEvent("table_enter", taxonomy, tableId, currentBet));
        }
    }

    private String getGameType(GameTableModel model) {
        return model.isPairs() ? "esli" : "tek";
    }

    /**
     * Resumes room pings first if the player came from a room, then reports the leave according to
     * the role and game state.
     */
    private void handleLeaveTableResponse(LeaveTableResponse response) {
        from = PlayNowFrom.NONE;
        UserModel userModel = canakOkeyModel.getUserModel();
        if (isComingFromRoom) {
            StartRoomPingSchedule();
        }
        if (isSpectator) {
            sendTableExit(userModel);
            isSpectator = false;
        } else {
            // Leaving during a started game is reported as a game_end with classify "leave" and no
            // table_exit; otherwise a plain table_exit is sent.
            if (isStartGame)
                sendGameEndWhenLeaveTable(userModel);
            else
                sendTableExit(userModel);
            isEventGame = false;
            isInTable = false;
            isStartGame = false;
        }
    }

    private void sendTableExit(UserModel userModel) {
        String genus = String.format(Locale.ENGLISH, "%d:%d:%d", userModel.getChips(), userModel.getDiamonds(), userModel.getLevel());
        Taxonomy taxonomy = new Taxonomy().kingdom("classic").phylum(currentRoomId + ":" + currentBet).family(currentSessionId).genus(genus);
        String tableId = String.valueOf(canakOkeyModel.getCurrentTable().getTableId());
        ztrack.sendCountEvent(new CountEvent("table_exit", taxonomy, tableId, currentBet));
    }

    private void sendGameEndWhenLeaveTable(UserModel userModel) {
        // Non-event games are reported only when a room id is known.
        if ((currentRoomId >= 0 || isEventGame) && !isSpectator) {
            String type = getGameType(canakOkeyModel.getCurrentTable());
            String genus = String.format(Locale.ENGLISH, "%d:%d:%d", userModel.getChips(), userModel.getDiamonds(), userModel.getLevel());
            Taxonomy taxonomy = new Taxonomy()
                    .kingdom(isEventGame ? "event" : "classic")
                    .phylum(isEventGame ? "tournament" : currentRoomId + ":" + currentBet + ":" + type)
                    .classify("leave").family(currentSessionId)
                    .genus(genus);
            ztrack.sendCountEvent(new CountEvent("game_end", taxonomy, GetGameAndTableId(), currentBet));
        }
    }

    /**
     * Spectators get no game_end. For players the result is WON if they are the winner or the
     * second winner, DRAW if the winner is not found at the current table, and LOSE otherwise.
     */
    private void handleGameEndNotification(GameEndNotificationResponse response) {
        if (!isSpectator) {
            isStartGame = false;
            UserModel userModel = canakOkeyModel.getUserModel();
            GameResult gameResult = GameResult.LOSE;
            String type = canakOkeyModel.getCurrentTable().isPairs() ? "esli" : "tek";
            if (response.getWinnerUserId().equals(userModel.getUserId()) || response.getSecondWinner().equals(userModel.getUserId())) {
                gameResult = GameResult.WON;
            } else if (getPlayer(response.getWinnerUserId()) == null) {
                gameResult = GameResult.DRAW;
            }
            String genus = String.format(Locale.ENGLISH, "%d:%d:%d", userModel.getChips(), userModel.getDiamonds(), userModel.getLevel());
            Taxonomy taxonomy = new Taxonomy()
                    .kingdom(isEventGame ? "event" : "classic")
                    .phylum(isEventGame ? "tournament" : currentRoomId + ":" + currentBet + ":" + type)
                    .classify(gameResult.getResult())
                    .family(currentSessionId)
                    .genus(genus);

            // The event value is the win amount for a win, the table bet for a draw and 0 for a
            // loss.
            long bet = 0;
            if (gameResult == GameResult.WON) {
                bet = response.getWinAmount();
            } else if (gameResult == GameResult.DRAW) {
                bet = currentBet;
            }

            ztrack.sendCountEvent(new CountEvent("game_end", taxonomy, GetGameAndTableId(), bet));
        }
    }

    private PlayerModel getPlayer(String userId) {
        PlayerModel playerModel = canakOkeyModel.getCurrentTable().getPlayerByUserId(userId);
        return playerModel;
    }

    /**
     * Builds the gameId:tableId label for game events from the current table, for example
     * "881:42".
     */
    private String GetGameAndTableId() {
        String gameId = String.valueOf(canakOkeyModel.getCurrentTable().getGameId());
        String tableId = String.valueOf(canakOkeyModel.getCurrentTable().getTableId());
        return gameId + ":" + tableId;
    }

    /**
     * Spectators send no game_start. In an event game the labels become "event", "play" and
     * "tournament" in place of the room data.
     */
    private void handleGameStartResponse(GameStartResponse response) {
        if (!isSpectator) {
            String type = canakOkeyModel.getCurrentTable().isPairs() ? "esli" : "tek";
            isStartGame = true;
            UserModel userModel = canakOkeyModel.getUserModel();
            String genus = String.format(Locale.ENGLISH, "%d:%d:%d", userModel.getChips(), userModel.getDiamonds(), userModel.getLevel());
            Taxonomy taxonomy = new Taxonomy()
                    .kingdom(isEventGame ? "event" : "classic")
                    .classify(isEventGame ? "play" : from.getFrom()).family(currentSessionId)
                    .phylum(isEventGame ? "tournament" : currentRoomId + ":" + currentBet + ":" + type)
                    .genus(genus);
            // The first start at a table keeps its plain origin, and later starts are relabelled,
            // for example "rematch:join".
            if (isInTable && !isEventGame) {
                taxonomy.classify("rematch:" + from.getFrom());
            }
            isInTable = true;
            ztrack.sendCountEvent(new CountEvent("game_start", taxonomy, GetGameAndTableId(), currentBet));
        }
    }

    /**
     * Must be called once before any response or play event can reach this instance.
     */
    @Override
    public void initialize(Bus gdxBus) {
        gdxBus.register(this);
    }

    /**
     * Origin values sent as the classify label, with the lowercase string as the tracked value.
     */
    public enum PlayNowFrom {
        PLAY_NOW_LOBBY("play_now_lobby"),
        CREATE_TABLE("create_table"),
        ROOM_SELECT("room_select"),
        REMATCH("rematch"),
        JOIN("join"),
        INVITE("invite"),
        PLAY_NOW_ROOM("play_now_room"),
        TOURNAMENT("tournament"),
        NONE("none");

        private String from;

        private PlayNowFrom(String from) {
            this.from = from;
        }

        public String getFrom() {
            return from;
        }
    }

    /**
     * Game outcomes, with their strings used as the classify label of game_end.
     */
    public enum GameResult {
        WON("win"),
        LOSE("lose"),
        DRAW("draw");

        private String result;

        private GameResult(String result) {
            this.result = result;
        }

        public String getResult() {
            return result;
        }
    }

}
