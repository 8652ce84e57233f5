/*
 * Sends command 2015 with the list of integers given at construction under the key "deck".
 */
package net.renroria.mobile.canakokey.core.net.request;

import com.badlogic.gdx.Gdx;

import java.util.List;

import net.renroria.mobile.android.net.protocol.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RevealHandRequest extends Request {

    private List<Integer> deck;

    /**
     * The list is stored by reference, so changes made to it before serialize appear in the
     * output.
     */
    public  RevealHandRequest(List<Integer> deck) {
        this.deck = deck;
    }

    @Override
    public String serialize() {
        JSONObject json = new JSONObject();

        try {
            JSONArray deckArray = new JSONArray();

            // Entries are copied in list order; [3, 7] gives "deck":[3,7], and an empty list gives
            // an empty array.
            for (int i = 0; i < deck.size(); i ++ ) {
                deckArray.put(deck.get(i));
            }

            json.put("deck", deckArray);
            json.put("command", 2015);

        } catch (JSONException e) {
            Gdx.app.log("CanakOkeyPlus", "Failed to create RevealHandRequest.", e);
        }
        return json.toString();
    }
}
