/*
 * Checks the exact JSON that each request class serializes, one test per group of commands. Both
 * sides are reduced to a canonical string by canon, so key order and spacing do not matter. A
 * number and a string with the same digits still differ.
 */
package net.renroria.mobile.canakokey.core.net.request;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Iterator;
import java.util.TreeMap;

import net.renroria.mobile.android.net.protocol.Request;
import net.renroria.mobile.canakokey.core.models.TournamentUserModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class RequestSerializationTest {

    /** Parses both sides, so key order and spacing do not matter but types do. */
    private static void assertJson(String expected, Request request) throws Exception {
        // Both sides go through JSONObject first, so the request's output must be valid JSON.
        assertEquals(canon(new JSONObject(expected)), canon(new JSONObject(request.serialize())));
    }

    /**
     * Sorts object keys with a TreeMap and keeps array order with ';' after each element. Each
     * leaf is written as its type plus its value. For example, {"b":1,"a":"x"} becomes
     * {a=String:x, b=Integer:1}, so 77 and "77" do not compare equal.
     */
    private static String canon(Object value) throws Exception {
        if (value instanceof JSONObject) {
            JSONObject json = (JSONObject) value;
            TreeMap<String, String> sorted = new TreeMap<String, String>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                sorted.put(key, canon(json.get(key)));
            }
            return sorted.toString();
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            StringBuilder builder = new StringBuilder("[");
            for (int i = 0; i < array.length(); i++) {
                builder.append(canon(array.get(i))).append(';');
            }
            return builder.append(']').toString();
        }
        return value.getClass().getSimpleName() + ":" + value;
    }

    @Test
    public void loginAndRoomRequests() throws Exception {
        // The expected JSON shows the argument order: uid "0", deviceType "1", vers "1416", secret
        // "h" and locale "tr". Each is sent as a string.
        assertJson("{\"command\":1000,\"uid\":\"0\",\"vers\":\"1416\",\"locale\":\"tr\",\"deviceType\":\"1\",\"secret\":\"h\"}",
                LoginRequest.createLoginRequest(null, "0", "1", "1416", "h", "tr"));
        assertJson("{\"command\":1001,\"room\":3}", new JoinRoomRequest(3));
        // The long table id 99 must still serialize as a plain number.
        assertJson("{\"command\":2001,\"position\":2,\"tableId\":99}", new JoinTableRequest(2, 99L));
        assertJson("{\"command\":2000,\"bet\":5000,\"isDouble\":true}", new CreateTableRequest(5000L, true));
    }

    @Test
    public void gameRequests() throws Exception {
        assertJson("{\"command\":4002,\"from\":1,\"gameId\":12}", new PickTileRequest(1, 12L));
        assertJson("{\"command\":4008,\"tile\":30,\"autoMove\":false,\"gameId\":12}", new ThrowTileRequest(30, false, 12L));
        // The sets for the game end go out as nested arrays in the given order, one array per set.
        assertJson("{\"command\":2007,\"board\":[[1,2,3],[40]],\"lastThrown\":7,\"gameId\":12}",
                new GameEndRequest(new int[][]{{1, 2, 3}, {40}}, 7, 12L));
        // -1 entries in the hand stay in place in the deck array.
        assertJson("{\"command\":2015,\"deck\":[5,-1,6]}", new RevealHandRequest(Arrays.asList(5, -1, 6)));
        assertJson("{\"command\":2014,\"tileId\":8}", new ShowIndicatorRequest(8));
    }

    @Test
    public void socialRequestsSendUserIdsAsNumbersExceptTheProfile() throws Exception {
        // Add, remove, join and ban send the string id "77" as the number 77. The ban flag true
        // becomes 1.
        assertJson("{\"command\":3006,\"userId\":77}", new AddFriendRequest("77"));
        assertJson("{\"command\":3007,\"userId\":77}", new RemoveFriendRequest("77"));
        assertJson("{\"command\":2012,\"userId\":77}", new JoinFriendRequest("77"));
        assertJson("{\"command\":1102,\"userId\":77,\"ban\":1}", new UserBanRequest("77", true));
        // Only the profile request keeps the id as the string "77".
        assertJson("{\"command\":1100,\"userId\":\"77\"}", new UserProfileRequest("77"));
        ChatMessageRequest chat = new ChatMessageRequest();
        chat.setMessage("hi");
        assertJson("{\"command\":1011,\"message\":\"hi\"}", chat);
    }

    @Test
    public void tournamentAndLegalRequests() throws Exception {
        // The payment type DIAMOND is sent as paymentTypeId 2.
        assertJson("{\"command\":5000,\"trnRoomId\":4,\"paymentTypeId\":2}",
                new JoinTournamentRequest(4, TournamentUserModel.PaymentType.DIAMOND));
        // Both legal flags are sent as booleans, and "from" is passed through as given.
        assertJson("{\"command\":9000,\"updateTOS\":true,\"updatePP\":false,\"from\":\"gameStart\"}",
                new TosPpRequest(true, false, "gameStart"));
    }
}
