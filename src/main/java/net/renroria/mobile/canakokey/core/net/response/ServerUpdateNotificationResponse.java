/*
 * Reads a server notice: a message key, plus optional time, reason and suspend_till strings from a
 * nested params object, each left null when absent or JSON null.
 */
package net.renroria.mobile.canakokey.core.net.response;

import com.badlogic.gdx.Gdx;

import net.renroria.mobile.android.net.protocol.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerUpdateNotificationResponse extends Response{

    private String messageKey;
    private String updateTime;
    private String banReason;
    private String banDueDate;

    @Override
    public void deserialize(JSONObject jsonObject) {
        try{
            messageKey = jsonObject.getString("messageKey");
            // params is required. If it or messageKey is missing, the catch only logs, and every
            // parameter field keeps its previous value, which is null on a fresh object.
            final JSONObject parameters = jsonObject.getJSONObject("params");
            // isNull covers both an absent key and an explicit JSON null, so params {"time": null}
            // leaves updateTime null.
            if(!parameters.isNull("time")){
                updateTime = parameters.getString("time");
            }
            if(!parameters.isNull("reason")){
                banReason = parameters.getString("reason");
            }
            if(!parameters.isNull("suspend_till")){
	            banDueDate = parameters.getString("suspend_till");
            }
        } catch (JSONException e) {
            Gdx.app.log("CanakOkey", "Unable to parse ServerUpdateNotificationResponse", e);
        }
    }

    public String getBanDueDate() {
        return banDueDate;
    }

    public String getBanReason() {
        return banReason;
    }

    public String getMessageKey() {
        return messageKey;
    }

    @Override
    public int getType() {
        return 1983;
    } 

    public String getUpdateTime() {
        return updateTime;
    }

	



}
