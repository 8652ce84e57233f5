/*
 * Sends the settings with command 1042. The constructor copies nine values out of the
 * SettingsModel, so later changes to the model are not reflected by this instance and a new
 * request is needed to send them. serialize writes the copied values under fixed keys and reports
 * JSON failures through the injected Logger rather than Gdx.
 */
package net.renroria.mobile.canakokey.core.net.request;

import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.protocol.Request;
import net.renroria.mobile.canakokey.core.model.SettingsModel;

import org.json.JSONException;
import org.json.JSONObject;

public class SetSettingsRequest extends Request {

    /**
     * Used only to report a JSONException from serialize.
     */
    private final Logger logger;
    private boolean friendRequest;
    private boolean tableInvitation;
    private boolean sound;
    private boolean loyalty;
    private boolean chat;
    private boolean vibrate;
    private String  language;
    private int  quickPlayTableTypePref;
    private int  quickPlayRoomPref;

    /**
     * settingsModel is read once here and not kept.
     */
    public SetSettingsRequest(SettingsModel settingsModel, Logger logger) {
        this.friendRequest = settingsModel.isFriendRequestSettingOn();
        this.tableInvitation = settingsModel.isInvitationSettingOn();
        this.sound = settingsModel.isSoundSettingOn();
        this.loyalty = settingsModel.isLoyaltySettingOn();
        this.chat = settingsModel.isChatSettingOn();
        this.vibrate = settingsModel.isVibrationSettingOn();
        this.language = settingsModel.getLanguage();
        this.quickPlayTableTypePref = settingsModel.getQuickPlayTableTypePref();
        this.quickPlayRoomPref = settingsModel.getQuickPlayRoomPref();
        this.logger = logger;
    }

    @Override
    public String serialize() {
        JSONObject json = new JSONObject();

        try {
            json.put("command", 1042);
            json.put("friendRequest", this.friendRequest);
            json.put("tableInvitation", this.tableInvitation);
            json.put("sound", this.sound);
            json.put("loyalty", this.loyalty);
            json.put("chat", this.chat);
            json.put("vibrate", this.vibrate);
            // A null language leaves the "language" key out, since org.json drops null values.
            json.put("language", this.language);
            json.put("quickPlayTableTypePref", this.quickPlayTableTypePref);
            json.put("quickPlayRoomPref", this.quickPlayRoomPref);
        } catch (JSONException e) {
            // After logging, the object holding the fields put so far is still returned.
            logger.e("Failed to create Settings String JSON.", e);
        }
        return json.toString();
    }
}
