package net.renroria.mobile.android.facebook;

import net.renroria.mobile.android.facebook.model.FacebookUser;

/**
 * Facebook client interface.
 */
public interface FacebookInterface {

    /**
     * toString returns the Graph API permission string, so values can go straight into permission
     * lists and be compared with granted permission sets.
     */
    public enum PermissionType {
        USER_FRIENDS("user_friends"), EMAIL("email"), PUBLIC_PROFILE("public_profile");

        private final String permissionString;

        PermissionType(String permissionString) {
            this.permissionString = permissionString;
        }

        @Override
        public String toString() {
            return permissionString;
        }

    }

    /**
     * Classification of a set of recently granted permissions. ERROR means the set held neither
     * public_profile nor user_friends.
     */
    enum PermissionAction {
        LOGIN,
        FRIENDS,
        ERROR
    }

    /**
     * Initiates Facebook authentication.
     */
    void login();

    /**
     * Destroys Facebook authentication information.
     */
    void logout();

    /**
     * Returns access token for the authenticated user.
     */
    String getMyAccessToken();

    /**
     * Returns the result of this session validity check.
     * @return Result of this session validity check.
     */
    boolean isSessionValid();

    /**
     * Returns the FacebookUser that represents the authenticated person.
     * @return the FacebookUser object of the authenticated person.
     */
    FacebookUser getMe();

    /**
     * Returns the profile pic url of the user specified by userId, with given width and height values.
     * @param userId the user's identification number
     * @param width picture's width
     * @param height picture's height
     * @return the url of the profile pic of the user.
     */
    String getProfilePictureUrl(String userId, int width, int height);

    /**
     * Sets the application Id to be used with Facebook
     *
     * @param fbAppId the id of the app on Facebook
     */
    void setAppId(String fbAppId);

}
