/*
 * Feeds raw server JSON to CanakOkeyMessageFactory.createResponse. It checks which response class
 * each command code yields and what the deserialized fields hold. It also checks that malformed or
 * unknown input becomes an UndefinedResponse instead of throwing. The logger, session logger and
 * crash interface are proxies built by quiet. Only logException calls are kept, in crashReports,
 * so a test can count crash reports.
 */
package net.renroria.mobile.canakokey.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.crashlytics.CrashlyticsInterface;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.net.protocol.Response;
import net.renroria.mobile.android.net.protocol.UndefinedResponse;
import net.renroria.mobile.canakokey.core.net.response.AddFriendResponse;
import net.renroria.mobile.canakokey.core.net.response.ChatMessageResponse;
import net.renroria.mobile.canakokey.core.net.response.ChipChangedNotificationResponse;
import net.renroria.mobile.canakokey.core.net.response.JoinRoomResponse;
import net.renroria.mobile.canakokey.core.net.response.JoinTournamentResponse;
import net.renroria.mobile.canakokey.core.net.response.RemoveFriendResponse;
import net.renroria.mobile.canakokey.core.net.response.SitTableResponse;
import net.renroria.mobile.canakokey.core.net.response.ThrowTileResponse;

import org.junit.Test;

public class CanakOkeyMessageFactoryTest {

    /**
     * Holds the first argument of every logException call made on any of the three proxies.
     */
    private final List<Object> crashReports = new ArrayList<Object>();
    private final CanakOkeyMessageFactory factory = new CanakOkeyMessageFactory(
            quiet(Logger.class), quiet(SessionLogger.class), quiet(CrashlyticsInterface.class));

    @SuppressWarnings("unchecked")
    private <T> T quiet(Class<T> type) {
        // Any method on the proxy returns false if its return type is boolean and null otherwise,
        // so calls do nothing. Only logException leaves a trace.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getName().equals("logException")) {
                crashReports.add(args[0]);
            }
            return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
        });
    }

    @Test
    public void roomTableAndGameMessagesBecomeTheirResponses() {
        JoinRoomResponse room = (JoinRoomResponse) factory.createResponse("{\"command\":1001,\"error_code\":0,\"roomId\":7}");
        assertTrue(room.isSuccess());
        assertEquals(7L, room.getRoomId());

        // A nonzero error_code makes isSuccess false, and the code stays readable.
        JoinRoomResponse full = (JoinRoomResponse) factory.createResponse("{\"command\":1001,\"error_code\":3}");
        assertFalse(full.isSuccess());
        assertEquals(3, full.getErrorCode());

        SitTableResponse sit = (SitTableResponse) factory.createResponse("{\"command\":2010,\"error_code\":0,\"position\":2,\"tableId\":55}");
        assertEquals(2, sit.getPosition());

        // tileId is read from the nested tile object. nextUser stays a string.
        ThrowTileResponse thrown = (ThrowTileResponse) factory.createResponse(
                "{\"command\":4008,\"error_code\":0,\"tile\":{\"tileId\":17},\"isAutoMove\":true,\"nextUser\":\"42\",\"gameId\":9}");
        assertTrue(thrown.isSuccess());
        assertEquals(17, thrown.getTileId());
        assertTrue(thrown.isAutoMove());
        assertEquals("42", thrown.getNextUser());
    }

    @Test
    public void chatChipsFriendAndTournamentMessagesBecomeTheirResponses() {
        ChatMessageResponse chat = (ChatMessageResponse) factory.createResponse(
                "{\"command\":1011,\"error_code\":0,\"message\":\"selam\",\"fromUser\":{\"uid\":\"5\",\"name\":\"Ali\"}}");
        assertEquals("selam", chat.getChatMessageModel().getMessage());
        assertEquals("5", chat.getChatMessageModel().getFromUser().getUserId());

        ChipChangedNotificationResponse chips = (ChipChangedNotificationResponse) factory.createResponse(
                "{\"command\":1988,\"error_code\":0,\"userId\":\"5\",\"chip\":-250,\"eventType\":17,\"level\":4}");
        assertEquals(-250L, chips.getChip());
        assertSame(ChipChangedNotificationResponse.EventType.LEVEL_CHANGE, chips.getEventType());

        // Friend replies have no error_code, and result 1 marks the request as accepted.
        AddFriendResponse accepted = (AddFriendResponse) factory.createResponse(
                "{\"command\":3008,\"result\":1,\"user\":{\"uid\":\"8\",\"name\":\"Ayse\"}}");
        assertTrue(accepted.isAccepted());
        assertEquals("8", accepted.getFriendModel().getUserId());
        // A remove reply with no userId gives "0".
        assertEquals("0", ((RemoveFriendResponse) factory.createResponse("{\"command\":3007}")).getUserId());

        // error_code -3 maps to the tournament error NOT_ENOUGH_CHIPS.
        JoinTournamentResponse tournament = (JoinTournamentResponse) factory.createResponse("{\"command\":5000,\"error_code\":-3}");
        assertFalse(tournament.isSuccess());
        assertSame(JoinTournamentResponse.Error.NOT_ENOUGH_CHIPS, tournament.getErrorType());
    }

    @Test
    public void junkAroundTheLastObjectIsRepairedWithoutACrashReport() {
        // The input has a leading NUL, an earlier object and a trailing carriage return. The
        // factory still parses the last object, room 3, and logs no crash report.
        Response response = factory.createResponse("\0{\"command\":1}{\"command\":1001,\"error_code\":0,\"roomId\":3}\r");
        assertEquals(3L, ((JoinRoomResponse) response).getRoomId());
        assertTrue(crashReports.isEmpty());
    }

    @Test
    public void brokenUnknownAndUnlistedCodesBecomeUndefined() {
        // Truncated JSON yields an UndefinedResponse that carries the exception, and exactly one
        // crash report is logged.
        Response broken = factory.createResponse("{\"command\":1001,\"error_code\":");
        assertTrue(broken instanceof UndefinedResponse);
        assertTrue(((UndefinedResponse) broken).getException() != null);
        assertEquals(1, crashReports.size());

        // Command 1022 maps to no response class, and null input is handled the same way.
        assertTrue(factory.createResponse("{\"command\":1022}") instanceof UndefinedResponse);
        assertTrue(factory.createResponse(null) instanceof UndefinedResponse);
        // Error codes outside the tournament enum throw inside deserialize.
        assertTrue(factory.createResponse("{\"command\":5000,\"error_code\":-6}") instanceof UndefinedResponse);
    }
}
