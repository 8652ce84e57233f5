/*
 * Holds one refund record parsed from JSON: a map of user ids to names plus game bet and date
 * strings. It can also join the player names into a readable list.
 */
package net.renroria.mobile.canakokey.core.model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class RefundModel {
    private Map<String, String> users = new HashMap<String, String>();
    private String gameBet;
    private String date;

    public static RefundModel deserialize(JSONObject serializedModel) {
        RefundModel model = new RefundModel();
        // Any exception is swallowed, so a malformed object still yields a model holding whatever
        // was read before the failure. If "users" is missing, nothing is read and gameBet and date
        // stay null.
        try {
            JSONObject users = serializedModel.getJSONObject("users");
            Iterator iter = users.keys();
            while (iter.hasNext()) {
                String uid = (String) iter.next();
                String name = users.getString(uid);
                model.users.put(uid, name);
            }

            model.gameBet = serializedModel.getString("gameBet");
            model.date = serializedModel.getString("date");
        } catch (Exception e) {

        }

        return model;
    }

    public String getGameBet() {
        return this.gameBet;
    }

    /**
     * Builds the list by counting down the remaining names. With A, B, C and "and" it gives "A, "
     * then "B " then "and C", so "A, B and C". One name gives just that name, and an empty map
     * gives "". The order follows HashMap iteration, not JSON order.
     */
    public String getFormattedPlayerNames(String conjunction) {
        String formattedString = "";
        int count = this.users.size();
        for (String name : this.users.values()) {

            if (--count == 0) {
                formattedString += (this.users.size() > 1 ? conjunction + " " : "") + name;
            } else if (count == 1) {
                formattedString += name + " ";
            } else {
                formattedString += name + ", ";
            }
        }

        return formattedString;
    }

    public String getDate() {

        return this.date;
    }
}
