/*
 * Collects every friend returned by the Graph API me/friends edge, following page cursors until no
 * next page remains, and marks each one as installed. An exception on any page, from the network
 * or from JSON, discards the friends gathered so far and returns an error response instead.
 * Callers therefore get either the full list or the exception.
 */
package net.renroria.mobile.android.facebook.provider;

import android.os.Bundle;

import com.facebook.AccessToken;

import java.util.ArrayList;
import java.util.List;

import net.renroria.mobile.android.facebook.model.FacebookUser;
import net.renroria.mobile.android.facebook.provider.response.InstalledFriendsResponse;
import net.renroria.mobile.android.log.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Graph API lists under me/friends only the friends who use the app, a page at a time.
 */
public class AndroidFacebookFriendDataProvider implements FacebookFriendDataProviderInterface {

    private final Logger logger;

    public AndroidFacebookFriendDataProvider(Logger logger) {
        this.logger = logger;
    }

    @Override
    public InstalledFriendsResponse getInstalledFriends(AccessToken accessToken) {
        try {
            List<FacebookUser> friends = new ArrayList<FacebookUser>();
            // Null for the first request, so no "after" cursor is sent; after that it holds the
            // cursor of the next page.
            String after = null;
            do {
                Bundle parameters = GraphApi.fields("id,name,first_name,middle_name,last_name,link");
                if (after != null) {
                    parameters.putString("after", after);
                }
                JSONObject page = GraphApi.get(accessToken, "me/friends", parameters);
                JSONArray data = page.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    FacebookUser friend = new FacebookUser(data.getJSONObject(i));
                    friend.setInstalled(true);
                    friends.add(friend);
                }
                JSONObject paging = page.optJSONObject("paging");
                // A page continues only when paging has "next", and its cursors.after starts the
                // next request. For example, if page one has next and page two does not, exactly
                // two requests are made and after ends as null.
                after = paging != null && paging.has("next") ? paging.getJSONObject("cursors").getString("after") : null;
            } while (after != null);
            logger.d("Installed friends fetched : " + friends.size());
            return new InstalledFriendsResponse(friends);
        } catch (Exception e) {
            // getJSONArray and getJSONObject throw when a key is missing, so a malformed page also
            // ends up here.
            return new InstalledFriendsResponse(e);
        }
    }
}
