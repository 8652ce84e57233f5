/*
 * Drives table creation. Confirming posts a create-table request on the global bus and shows a
 * loading widget. The subscribed response handler then dismisses the widget and, for a join-table
 * response (type 2001), switches to the play screen on success or goes back on failure. The
 * parameters given to createScreen are kept so the play screen can be told whether the flow began
 * in the lobby. Bet limits come from the current room, or from the first listed room when none is
 * current.
 */
package net.renroria.mobile.canakokey.core.mediators;

import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

import net.renroria.mobile.android.net.protocol.RequestHolder;
import net.renroria.mobile.android.net.protocol.Response;
import net.renroria.mobile.android.net.protocol.ResponseHolder;
import net.renroria.mobile.canakokey.core.CanakOkey;
import net.renroria.mobile.canakokey.core.model.RoomInfoModel;
import net.renroria.mobile.canakokey.core.net.request.CreateTableRequest;
import net.renroria.mobile.canakokey.core.net.response.JoinTableResponse;
import net.renroria.mobile.canakokey.core.screens.RootScreen;
import net.renroria.mobile.canakokey.core.util.KontagentHelper;

public class CreateTableScreenMediator extends RootMediator {

    private Map<String, Object> parameters;

    public CreateTableScreenMediator(CanakOkey game) {
        super(game);
    }

    public RootScreen createScreen(Map<String, Object> parameters) {
        screen = game.getScreenFactory().createScreen(CanakOkey.ScreenType.CREATE_TABLE, game, this, parameters);
        this.parameters = parameters;
        return screen;
    }

    public void onCreateTableConfirmed(long cost, boolean isPairs) {
        game.postToGlobalBus(new RequestHolder(new CreateTableRequest(cost, isPairs)));
        getScreen().displayLoadingWidget();
    }

    @Subscribe
    public void onServerResponse(ResponseHolder responseHolder) {
        // The loading widget is dismissed for every response type, not only 2001.
        getScreen().dismissLoadingWidget();

        Response response = responseHolder.getResponse();
        switch (response.getType()) {
            // join table response
            case 2001:
                handleJoinTableResponse((JoinTableResponse) response);
                break;
        }
    }

    void handleJoinTableResponse(JoinTableResponse response) {
        if (response.isSuccess()) {

            final Map<String, Object> params = new HashMap();

            // Only an exact COMING_FROM_LOBBY origin is passed through. A null map, a missing key
            // or any other value is reported as COMING_FROM_CREATE_TABLE.
            if(parameters != null && parameters.containsKey("COMING_FROM") && "COMING_FROM_LOBBY".equals(parameters.get("COMING_FROM"))){
                params.put("COMING_FROM", "COMING_FROM_LOBBY");
            }else{
                params.put("COMING_FROM", "COMING_FROM_CREATE_TABLE");
            }

            screen.backToPreviousScreen();
            params.put("GAME_START_TYPE", KontagentHelper.GameStartType.create_table);
            game.switchScreen(CanakOkey.ScreenType.PLAY, params);

        } else {
            game.backToPreviousScreen();
        }
    }

    public long getMinBet() {
        final RoomInfoModel currentRoom = game.getCanakOkeyModel().getCurrentRoom();
        // With no current room, the fallback reads index 0 of the room list, so that list must be
        // non-empty here. getMaxBet relies on the same fallback.
        return currentRoom != null
                ? currentRoom.getMinBet()
                : ((RoomInfoModel) game.getCanakOkeyModel().getRooms().get(0)).getMinBet();
    }

    public long getMaxBet() {
        final RoomInfoModel currentRoom = game.getCanakOkeyModel().getCurrentRoom();
        return currentRoom != null
                ? currentRoom.getMaxBet()
                : ((RoomInfoModel) game.getCanakOkeyModel().getRooms().get(0)).getMaxBet();
    }
}
