/*
 * Converts each raw text message from the connection into a typed Response. createResponse parses
 * the text as JSON, reads the integer "command" field and hands both to parseJson. parseJson picks
 * a response class for that code, attaches the raw JSON and lets the object deserialize itself.
 * When any step throws, the text is logged, repairAndParse cuts out the last brace-balanced
 * object, and the same path is retried once. If that also fails, the error is recorded and an
 * UndefinedResponse carrying the first exception is returned; createHttpResponse returns null.
 */
package net.renroria.mobile.canakokey.core.net;

import java.nio.charset.Charset;

import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.crashlytics.CrashlyticsInterface;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.net.protocol.HttpRequest;
import net.renroria.mobile.android.net.protocol.HttpResponse;
import net.renroria.mobile.android.net.protocol.MessageFactoryInterface;
import net.renroria.mobile.android.net.protocol.Response;
import net.renroria.mobile.android.net.protocol.UndefinedResponse;
import net.renroria.mobile.canakokey.core.net.response.AddFriendResponse;
import net.renroria.mobile.canakokey.core.net.response.BanNotificationResponse;
import net.renroria.mobile.canakokey.core.net.response.BotEnteredResponse;
import net.renroria.mobile.canakokey.core.net.response.ChatMessageResponse;
import net.renroria.mobile.canakokey.core.net.response.ChipChangedNotificationResponse;
import net.renroria.mobile.canakokey.core.net.response.ClientSecondConnectionNotification;
import net.renroria.mobile.canakokey.core.net.response.ClientWinAchievementResponse;
import net.renroria.mobile.canakokey.core.net.response.CreateTableResponse;
import net.renroria.mobile.canakokey.core.net.response.FriendStatusChangeResponse;
import net.renroria.mobile.canakokey.core.net.response.GameEndNotificationResponse;
import net.renroria.mobile.canakokey.core.net.response.GameEndResponse;
import net.renroria.mobile.canakokey.core.net.response.GameStartResponse;
import net.renroria.mobile.canakokey.core.net.response.GetSettingsResponse;
import net.renroria.mobile.canakokey.core.net.response.GetUsersForTableInviteResponse;
import net.renroria.mobile.canakokey.core.net.response.GoPairResponse;
import net.renroria.mobile.canakokey.core.net.response.JoinRoomResponse;
import net.renroria.mobile.canakokey.core.net.response.JoinTableNotificationResponse;
import net.renroria.mobile.canakokey.core.net.response.JoinTableResponse;
import net.renroria.mobile.canakokey.core.net.response.JoinTournamentResponse;
import net.renroria.mobile.canakokey.core.net.response.LeaveRoomResponse;
import net.renroria.mobile.canakokey.core.net.response.LeaveTableResponse;
import net.renroria.mobile.canakokey.core.net.response.LeaveTournamentMatchmakingResponse;
import net.renroria.mobile.canakokey.core.net.response.LobbyUpdateResponse;
import net.renroria.mobile.canakokey.core.net.response.LoginResponse;
import net.renroria.mobile.canakokey.core.net.response.MobileMessageResponse;
import net.renroria.mobile.canakokey.core.net.response.PickTileResponse;
import net.renroria.mobile.canakokey.core.net.response.ReceivedChipsResponse;
import net.renroria.mobile.canakokey.core.net.response.RemoveFriendResponse;
import net.renroria.mobile.canakokey.core.net.response.RevealHandResponse;
import net.renroria.mobile.canakokey.core.net.response.SendGiftResponse;
import net.renroria.mobile.canakokey.core.net.response.ServerFriendRequestMessage;
import net.renroria.mobile.canakokey.core.net.response.ServerUpdateNotificationResponse;
import net.renroria.mobile.canakokey.core.net.response.ShowIndicatorNotificationResponse;
import net.renroria.mobile.canakokey.core.net.response.ShowIndicatorResponse;
import net.renroria.mobile.canakokey.core.net.response.SitTableResponse;
import net.renroria.mobile.canakokey.core.net.response.TableInviteResponse;
import net.renroria.mobile.canakokey.core.net.response.TableListResponse;
import net.renroria.mobile.canakokey.core.net.response.ThrowTileResponse;
import net.renroria.mobile.canakokey.core.net.response.TimeBonusResponse;
import net.renroria.mobile.canakokey.core.net.response.TosPpResponse;
import net.renroria.mobile.canakokey.core.net.response.TournamentMatchFoundResponse;
import net.renroria.mobile.canakokey.core.net.response.TournamentMatchmakingResponse;
import net.renroria.mobile.canakokey.core.net.response.TournamentNotificationResponse;
import net.renroria.mobile.canakokey.core.net.response.TournamentOfferResponse;
import net.renroria.mobile.canakokey.core.net.response.TournamentOfferUserResponse;
import net.renroria.mobile.canakokey.core.net.response.TournamentUpdateStateResponse;
import net.renroria.mobile.canakokey.core.net.response.UpdateDiamondsResponse;
import net.renroria.mobile.canakokey.core.net.response.UserBanResponse;
import net.renroria.mobile.canakokey.core.net.response.UserInfoChangeResponse;
import net.renroria.mobile.canakokey.core.net.response.UserLeftNotificationResponse;
import net.renroria.mobile.canakokey.core.net.response.UserProfileResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class CanakOkeyMessageFactory implements MessageFactoryInterface {
    /**
     * Error log for unparsable input; the session logger gets the same text plus the repair
     * outcome, and the crash reporter receives the original exception only when repair also fails.
     */
    private Logger log;
    private SessionLogger sessionLogger;
    private CrashlyticsInterface crashlyticsInterface;

    /**
     * All three collaborators are stored as given and used only on the failure path of
     * createResponse; none is checked for null here.
     */
    public CanakOkeyMessageFactory(Logger logger, SessionLogger sessionLogger, CrashlyticsInterface crashlyticsInterface) {
        this.log = logger;
        this.sessionLogger = sessionLogger;
        this.crashlyticsInterface = crashlyticsInterface;
    }

    @Override
    public Response createResponse(String messageString) {
        try {
            JSONObject json = new JSONObject(messageString);
            int command = json.getInt("command");
            return parseJson(command, json);
        } catch (Exception e) {
            // The log line carries the full raw text and the platform default charset, and it goes
            // to both the log and the session logger before any repair is tried.
            String message = String.format("Socket Error: Cannot parse: %s With: %s", messageString, Charset.defaultCharset());
            log.e(message, e);
            sessionLogger.append(message);

            try {
                // Second and last attempt: the trimmed object goes through the same command
                // lookup, so a message with stray text around a valid object still yields its
                // proper typed response.
                JSONObject json = repairAndParse(messageString);
                int command = json.getInt("command");
                return parseJson(command, json);
            } catch (Exception exc) {
                sessionLogger.append("Socket Error: Tried to repair but failed: " + exc.toString());
                // The crash reporter gets e from the first parse, while the repair's own exception
                // exc reaches only the session log, as text.
                crashlyticsInterface.logException(e);
            }

            // Reached only when both attempts fail; the caller still gets a non-null Response,
            // with the original parse exception inside.
            return new UndefinedResponse(e);
        }
    }

    @Override
    public HttpResponse createHttpResponse(HttpRequest httpRequest, int statusCode, String responseStr) {
        return null;
    }

    /**
     * Keeps only the text from the last closing brace back to the opening brace that balances it,
     * dropping anything before or after. Example: for xx{"command":1000}yy{ the last } is at index
     * 17, the backward walk balances at the { at index 2, and the substring {"command":1000} is
     * parsed. Throws JSONException when there is nothing to repair or the trimmed text is still
     * not valid JSON.
     */
    public JSONObject repairAndParse(String messageString) throws JSONException {
        // Null or empty input fails with JSONException, so the caller's inner catch handles it
        // like any other failed repair. The null test must come first, or length() would throw on
        // null.
        if (messageString == null || messageString.length() == 0) {
            throw new JSONException("Empty String could not be repaired");
        }

        int lastEndBraceIndex = messageString.lastIndexOf('}');
        // Without any closing brace there is nothing to anchor the backward walk on.
        if (lastEndBraceIndex == -1) {
            throw new JSONException("JSON should end with }");
        }

        // The untrimmed text is logged before cutting, so the log shows what was dropped.
        log.e("Trying to repair json : " + messageString);
        sessionLogger.append("Trying to repair json : " + messageString);

        // braceCount is closing braces seen minus opening braces seen while walking left.
        // startBraceIndex stays 0 if the count never returns to zero, and in that case the slice
        // starts at the very beginning of the string.
        int braceCount = 0;
        int startBraceIndex = 0;

        // Walk back from the last closing brace to find its matching opening brace
        for (int i = lastEndBraceIndex; i >= 0; i--) {
            char c = messageString.charAt(i);

            if (c == '}') {
                ++braceCount;
            }

            if (c == '{') {
                --braceCount;
            }

            // The check comes after both updates. At the first index the } has just raised the
            // count to 1, so the loop can only stop on a { that brings it back to 0.
            if (braceCount == 0) {
                startBraceIndex = i;
                break;
            }
        }

        // The end index of substring is exclusive, hence the + 1 to keep the closing brace itself.
        String jsonMessage = messageString.substring(startBraceIndex, lastEndBraceIndex + 1);

        // A JSONException here propagates to createResponse, which then gives up on the message.
        return new JSONObject(jsonMessage);
    }

    /**
     * Maps the command code to a new, empty response object, then attaches the raw JSON with
     * setData and calls deserialize on the same object; every listed code breaks out to that
     * shared tail. Example: command 2010 creates a SitTableResponse, which gets setData(json)
     * followed by deserialize(json).
     */
    private Response parseJson(int command, JSONObject json) {
        Response response;
        // The cases are not in numeric order. A new code must not repeat an existing label, which
        // Java rejects at compile time, and it needs its own break so it does not fall into the
        // next case.
        switch (command) {
            case 1000:
                response = new LoginResponse();
                break;
            case 1001:
                response = new JoinRoomResponse();
                break;
            case 1002:
                response = new LeaveRoomResponse();
                break;
            case 1005:
                response = new TableListResponse();
                break;
            case 1020:
                response = new UserInfoChangeResponse();
                break;
            case 1100:
                response = new UserProfileResponse();
                break;
            case 1043:
                response = new GetSettingsResponse();
                break;
            case 2000:
                response = new CreateTableResponse();
                break;
            case 2010:
                response = new SitTableResponse();
                break;
            case 2001:
                response = new JoinTableResponse();
                break;
            case 2011:
                response = new SendGiftResponse();
                break;
            case 1016:
                response = new LobbyUpdateResponse();
                break;
            case 3008:
                response = new AddFriendResponse();
                break;
            case 3007:
                response = new RemoveFriendResponse();
                break;
            case 1011:
                response = new ChatMessageResponse();
                break;
            case 3005:
                response = new FriendStatusChangeResponse();
                break;
            case 3006:
                response = new ServerFriendRequestMessage();
                break;
            case 5000:
                response = new JoinTournamentResponse();
                break;
            case 5001:
                response = new TournamentMatchmakingResponse();
                break;
            case 5002:
                response = new LeaveTournamentMatchmakingResponse();
                break;
            case 5003:
                response = new TournamentOfferResponse();
                break;
            case 5004:
                response = new TournamentOfferUserResponse();
                break;
            case 5008:
                response = new TournamentMatchFoundResponse();
                break;
            case 5005:
                response = new TournamentUpdateStateResponse();
                break;
            case 5010:
                response = new TournamentNotificationResponse();
                break;
            case 1984:
                response = new BanNotificationResponse();
                break;
            case 1995:
                response = new ReceivedChipsResponse();
                break;
            case 1983:
                response = new ServerUpdateNotificationResponse();
                break;
            case 1990:
                response = new ClientSecondConnectionNotification();
                break;
            case 1991:
                response = new ClientWinAchievementResponse();
                break;
            case 6969:
                response = new TimeBonusResponse();
                break;
            case 4000:
                response = new GameStartResponse();
                break;
            case 2007:
                response = new GameEndResponse();
                break;
            case 4010:
                response = new GameEndNotificationResponse();
                break;
            case 2008:
                response = new UserLeftNotificationResponse();
                break;
            case 2002:
                response = new LeaveTableResponse();
                break;
            case 4002:
                response = new PickTileResponse();
                break;
            case 4008:
                response = new ThrowTileResponse();
                break;
            case 2013:
                response = new GoPairResponse();
                break;
            case 1988:
                response = new ChipChangedNotificationResponse();
                break;
            case 1986:
                response = new BotEnteredResponse();
                break;
            case 2009:
                response = new JoinTableNotificationResponse();
                break;
            case 2014:
                response = new ShowIndicatorResponse();
                break;
            case 1102:
                response = new UserBanResponse();
                break;
            case 2004:
                response = new GetUsersForTableInviteResponse();
                break;
            case 2005:
                response = new TableInviteResponse();
                break;
            case 1996:
                response = new UpdateDiamondsResponse();
                break;
            case 1989:
                response = new ShowIndicatorNotificationResponse();
                break;
            case 1985:
                response = new MobileMessageResponse();
                break;
            case 2015:
                response = new RevealHandResponse();
                break;
            case 9000:
                response = new TosPpResponse();
                break;
            // Unknown codes still produce a response with the raw JSON attached, but they return
            // early so deserialize is never called. For example, command 7777 yields an
            // UndefinedResponse holding the whole object.
            default:
                response = new UndefinedResponse();
                response.setData(json);
                return response;
        }

        response.setData(json);
        response.deserialize(json);
        return response;
    }

}
