/*
 * Parses a server-pushed message into a title text, an ordered list of text-and-link buttons, and
 * a flag telling whether the client should disconnect. build requires message.text,
 * message.buttons, and text and link on every button, and throws JSONException if any is missing.
 */
package net.renroria.mobile.canakokey.core.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileMessageModel {

    private String title;
    private List<Button> buttons;
    private boolean forceDisconnect;

    public static MobileMessageModel build(JSONObject json) throws JSONException {
        MobileMessageModel model = new MobileMessageModel();
        model.buttons = new ArrayList<Button>();

        JSONObject messageJson = json.getJSONObject("message");
        model.title = messageJson.getString("text");

        JSONArray buttonsArray = messageJson.getJSONArray("buttons");
        int numberOfButtons = buttonsArray.length();
        for ( int i = 0; i < numberOfButtons; i++ ) {
            JSONObject jsonObject = buttonsArray.getJSONObject(i);
            String buttonText = jsonObject.getString("text");
            String buttonLink = jsonObject.getString("link");

            Button button = new Button(buttonText, buttonLink);
            model.buttons.add(button);
        }

        // forceDisconnect is optional and stays false when absent.
        if (messageJson.has("forceDisconnect"))
            model.forceDisconnect = messageJson.getBoolean("forceDisconnect");

        return model;
    }

    public String getTitle() {
        return title;
    }

    public List<Button> getButtons() {
        return buttons;
    }

    /**
     * Holds one button's label and link, both set once in the constructor.
     */
    public static final class Button {
        private String text;
        private String link;

        public Button(String text, String link) {
            this.text = text;
            this.link = link;
        }

        public String getText() {
            return text;
        }

        public String getLink() {
            return link;
        }
    }

    public boolean isForceDisconnect() {
        return forceDisconnect;
    }
    
    /**
     * Returns 0 instead of throwing when buttons is null.
     */
    public int getNumberOfButtons() {
        return buttons == null ? 0 : buttons.size();
    }
}
