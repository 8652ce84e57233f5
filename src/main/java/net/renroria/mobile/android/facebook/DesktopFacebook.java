/*
 * Meets the Facebook client contract without contacting Facebook. login reads a user, a token and
 * a friend list from a bundled JSON file and posts the same success or failure events that the
 * Android client posts. The other methods return what login stored or give fixed answers.
 */
package net.renroria.mobile.android.facebook;

import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import net.renroria.mobile.android.facebook.events.FacebookLoginFailureEvent;
import net.renroria.mobile.android.facebook.events.FacebookLoginSuccessEvent;
import net.renroria.mobile.android.facebook.events.FacebookLogoutEvent;
import net.renroria.mobile.android.facebook.model.FacebookUser;
import net.renroria.mobile.android.file.FileHandle;
import net.renroria.mobile.android.file.Files;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DesktopFacebook implements FacebookInterface {

    private final Logger logger;
    private final Bus bus;
    private final Files fileModule;
    private FacebookUser me;
    private String accessToken = null;

    @Inject
    public DesktopFacebook(Bus bus, Logger logger, Files fileModule) {
        this.bus = bus;
        this.logger = logger;
        this.fileModule = fileModule;
    }

    @Override
    public void login() {
        //Read login data from file for tryout only. Normally need to connect to facebook.
        String filePath = "strings/facebookData.json";
        // Expects the keys userId, name, email and access_token, plus a friends array whose
        // entries need userId and name. A missing required key raises JSONException, which ends in
        // a failure event carrying its message.
        FileHandle handle = fileModule.internal(filePath);

        try {
            JSONObject loginJson = new JSONObject(handle.readString());

            FacebookUser user = new FacebookUser();
            user.setUserId(loginJson.getString("userId"));
            user.setName(loginJson.getString("name"));
            user.setEmail(loginJson.getString("email"));
            me = user;

            accessToken =  loginJson.getString("access_token");

            JSONArray friendsJson = loginJson.getJSONArray("friends");

            List<FacebookUser> facebookFriends = new ArrayList<FacebookUser>();
            for (int i = 0; i < friendsJson.length(); i++) {
                FacebookUser friend = new FacebookUser();
                friend.setUserId(friendsJson.getJSONObject(i).getString("userId"));
                friend.setName(friendsJson.getJSONObject(i).getString("name"));
                // installed is optional and defaults to true when absent.
                boolean isInstalled = JsonUtil.getBoolean(friendsJson.getJSONObject(i), "installed", true);
                friend.setInstalled(isInstalled);
                facebookFriends.add(friend);
            }

            logger.d("Facebook login success.");
            bus.post(new FacebookLoginSuccessEvent(user, facebookFriends));
        } catch (JSONException e) {
            logger.e("Facebook login failed", e);
            bus.post(new FacebookLoginFailureEvent(e.getMessage()));
        }
    }

    /**
     * Only posts the logout event; me and the token keep their values.
     */
    @Override
    public void logout() {
        bus.post(new FacebookLogoutEvent());
    }

    @Override
    public String getMyAccessToken() {
        return accessToken;
    }

    /**
     * Always reports no valid session, whatever login stored.
     */
    @Override
    public boolean isSessionValid() {
        return false;
    }

    @Override
    public FacebookUser getMe() {
        return me;
    }

    @Override
    public String getProfilePictureUrl(String userId, int width, int height) {
        // The format arguments are width, height and then user id, matching their order in the
        // pattern.
        return String.format("http://res.cloudinary.com/demo/image/facebook/w_%s,h_%s,c_thumb/%s.jpg", width, height, userId);
    }

    @Override
    public void setAppId(String appId) {
        // Ignored here, as no SDK is configured.
        return;
    }

}
