/*
 * Reads the user's setting flags, language code and two quick-play preferences; when any key is
 * missing or mistyped, it falls back to default values instead of flagging a failure.
 */
package net.renroria.mobile.canakokey.core.net.response;

import net.renroria.mobile.android.net.protocol.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSettingsResponse extends Response {
    private boolean friendRequest;
    private boolean tableInvitation;
    private boolean sound;
    private boolean vibrate;
    private boolean chat;
    private boolean loyalty;
    private String language;
    private int quickPlayRoomPref;
    private int quickPlayTableTypePref;

    public GetSettingsResponse() {
    }

    /**
     * Keys are read in order, so a failure partway leaves the earlier ones parsed, but the catch
     * then overwrites most of them with defaults.
     */
    @Override public void deserialize(JSONObject jsonObject) {
        try {
             friendRequest = jsonObject.getBoolean("friendRequest");
             tableInvitation = jsonObject.getBoolean("tableInvitation");
             sound = jsonObject.getBoolean("sound");
             vibrate = jsonObject.getBoolean("vibrate");
             chat = jsonObject.getBoolean("chat");
             loyalty = jsonObject.getBoolean("loyalty");
             language = jsonObject.getString("language");
             quickPlayRoomPref = jsonObject.getInt("quickPlayRoomPref");
             quickPlayTableTypePref = jsonObject.getInt("quickPlayTableTypePref");
        } catch(JSONException e) {
            setDefaultSettingValues();
        }
    }

    /**
     * Turns on every boolean setting except friendRequest, sets language to "en" and uses -1 for
     * both quick-play preferences. friendRequest is not touched here, so it keeps any value
     * already read, or false.
     */
    private void setDefaultSettingValues() {
        this.tableInvitation = true;
        this.sound = true;
        this.loyalty = true;
        this.vibrate = true;
        this.chat = true;
        this.language = "en";
        this.quickPlayRoomPref = -1;
        this.quickPlayTableTypePref = -1;
    }

    @Override public int getType() {
        return 1043;
    }

    public boolean isFriendRequest() {
        return friendRequest;
    }

    public boolean isTableInvitation() {
        return tableInvitation;
    }

    public boolean isSound() {
        return sound;
    }

    public boolean isLoyalty() {
        return loyalty;
    }

    public boolean isChat() {
        return chat;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public int getQuickPlayTableTypePref() {
        return quickPlayTableTypePref;
    }

    public int getQuickPlayRoomPref() {
        return quickPlayRoomPref;
    }
}
