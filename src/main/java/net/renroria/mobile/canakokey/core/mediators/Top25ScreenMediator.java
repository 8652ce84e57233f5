/*
 * Fetches the top-25 leaderboard over HTTP when the screen is shown and fills the screen's player
 * rows from the JSON reply. It also switches to the play screen when the server confirms a table
 * join. The HTTP callbacks and the Otto bus handler hand their work to the libGDX render thread
 * with Gdx.app.postRunnable before touching the screen. A flag shared between createScreen,
 * onScreenShow and the join handler decides whether a show triggers a new leaderboard request.
 */
package net.renroria.mobile.canakokey.core.mediators;

import com.badlogic.gdx.Gdx;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.protocol.HttpGetRequest;
import net.renroria.mobile.android.net.protocol.HttpRequest;
import net.renroria.mobile.android.net.protocol.Response;
import net.renroria.mobile.android.net.protocol.ResponseHolder;
import net.renroria.mobile.canakokey.core.CanakOkey;
import net.renroria.mobile.canakokey.core.model.GameTableModel;
import net.renroria.mobile.canakokey.core.model.TableInfoModel;
import net.renroria.mobile.canakokey.core.model.Top25MessageModel;
import net.renroria.mobile.canakokey.core.model.Top25PlayerModel;
import net.renroria.mobile.canakokey.core.net.response.JoinTableResponse;
import net.renroria.mobile.canakokey.core.screens.RootScreen;
import net.renroria.mobile.canakokey.core.screens.Top25Screen;
import net.renroria.mobile.canakokey.core.util.KontagentHelper;

import org.json.JSONArray;
import org.json.JSONException;

public class Top25ScreenMediator extends RootMediator implements HttpRequestInterface.HttpRequestListener {

    /**
     * False after createScreen and true once a successful join has switched to the play screen, so
     * a later onScreenShow on the same mediator skips reloading the leaderboard.
     */
    private boolean isComeFromAnotherScreen;

    public Top25ScreenMediator(CanakOkey game) {
        super(game);
    }

    public RootScreen createScreen(Map<String, Object> parameters) {
        screen = game.getScreenFactory().createScreen(CanakOkey.ScreenType.TOP25, game, this, parameters);
        isComeFromAnotherScreen = false;
        return screen;
    }

    @Override
    public void onScreenShow() {
        super.onScreenShow();
        log.d("Top25 Screen show");
        if(!isComeFromAnotherScreen) {
            sendLeaderboardRequest();
        }
    }

    private void sendLeaderboardRequest() {
        log.d("Sending leaderboard request");
        // Passes this mediator as listener, so the reply arrives in onHttpResponse or
        // onHttpFailure.
        game.getHttpRequestInterface().send(new HttpGetRequest.HttpGetRequestBuilder(game.getConfiguration().getTop25Url()).build(), this);
    }

    private void updatePlayers(final List<Top25PlayerModel> top25) {
        // The caller already runs on the render thread, so posting again defers the row updates to
        // a later frame rather than running them at once.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                for (Top25PlayerModel player : top25) {
                    String name = player.getName();
                    // The actor name is derived from the user id and used twice: to read the
                    // picture size and as the target for the requested picture.
                    String profilePictureActorName = screen.getDefaultProfilePictureName(player.getUserId());
                    getTop25Screen().updatePlayerInfo(name, player.getPosition(), player.getUserId(), player.getChips(), player.getLevel());
                    int profilePictureSize = getTop25Screen().getProfilePictureSize(profilePictureActorName);
                    // The picture is requested square, using the single size read from the actor
                    // for both width and height.
                    game.requestProfilePicture(player.getUserId(), profilePictureSize, profilePictureSize, profilePictureActorName);
                }
            }
        });
    }

    public Top25Screen getTop25Screen(){
        return (Top25Screen)screen;
    }

    @Override
    public void onHttpResponse(HttpRequest httpRequest, final int statusCode, final String result) {
        // The HTTP callback thread is not assumed to be the render thread, so parsing and UI
        // updates are posted there.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Only 200 counts as success; any other code is just logged and the screen keeps
                // its current rows.
                if (200 == statusCode) {
                    try {
                        Top25MessageModel top25Model = new Top25MessageModel();
                        // The body must be a top-level JSON array; otherwise a JSONException is
                        // logged and no rows are updated.
                        top25Model.deserialize(new JSONArray(result));
                        updatePlayers(top25Model.getTop25());
                    } catch (JSONException e) {
                        log.e("Failed to parse top 25 data", e);
                    }
                } else {
                    log.e("Check top25 url. Returned HTTP code is " + statusCode);
                }
            }
        });
    }

    @Override
    public void onHttpFailure(HttpRequest httpRequest, final Throwable error) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                log.e("http request failed", error);
            }
        });
    }

    @Subscribe
    public void onServerResponse(ResponseHolder responseHolder) {
        Response response = responseHolder.getResponse();
        // Only response type 2001 is handled; every other type falls through the switch and is
        // ignored.
        switch (response.getType()) {
            // join table response
            case 2001:
                // The cast relies on type 2001 always being delivered as a JoinTableResponse.
                handleJoinTableResponse((JoinTableResponse) response);
                break;
        }
    }

    private void handleJoinTableResponse(JoinTableResponse response) {
        // A failed join does nothing, and the user stays on this screen.
        if (response.isSuccess()) {
            final GameTableModel gameTableModel = response.getGameTableModel();
            final TableInfoModel.TableState tableState = gameTableModel.getTableInfoModel().getTableState();
            final Map<String, Object> parameters = new HashMap<String, Object>();
            parameters.put("COMING_FROM", "COMING_FROM_TOP25");
            // A table already in GAME_STARTED is treated as a reconnect.
            parameters.put("RECONNECTED", tableState == TableInfoModel.TableState.GAME_STARTED);
            // The invite start type is set only for a table that has not started and only while an
            // inviting user id is pending; clearing the id means it is used for a single join.
            if (tableState != TableInfoModel.TableState.GAME_STARTED && game.getInvitingUserId() != null) {
                parameters.put("GAME_START_TYPE", KontagentHelper.GameStartType.invite);
                game.setInvitingUserId(null);
            }
            // Set before switching so that showing this screen again does not repeat the
            // leaderboard request.
            isComeFromAnotherScreen = true;
            game.switchScreen(CanakOkey.ScreenType.PLAY, parameters);
        }
    }
}
