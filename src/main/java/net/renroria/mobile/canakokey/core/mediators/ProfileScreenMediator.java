/*
 * Backs the profile screen. It records which screen opened it, requests the shown user's profile
 * and picture when the screen shows, and fills the screen from the profile response, also updating
 * achievements. The user id read from the screen at show time is the target of every later action:
 * gifts, friend add or remove, block or unblock, and complaints. The gift and friendship checks
 * combine the current table, the user's chips, the friend manager and the blocked list to decide
 * what the screen offers. Friend list updates recompute the friendship button.
 */
package net.renroria.mobile.canakokey.core.mediators;

import com.squareup.otto.Subscribe;

import java.util.Map;

import net.renroria.mobile.android.net.protocol.RequestHolder;
import net.renroria.mobile.android.net.protocol.Response;
import net.renroria.mobile.android.net.protocol.ResponseHolder;
import net.renroria.mobile.canakokey.core.CanakOkey;
import net.renroria.mobile.canakokey.core.gift.GiftCategory;
import net.renroria.mobile.canakokey.core.gift.GiftModel;
import net.renroria.mobile.canakokey.core.model.FriendModel;
import net.renroria.mobile.canakokey.core.model.GameTableModel;
import net.renroria.mobile.canakokey.core.model.PlayerModel;
import net.renroria.mobile.canakokey.core.model.TableInfoModel;
import net.renroria.mobile.canakokey.core.net.request.SendGiftRequest;
import net.renroria.mobile.canakokey.core.net.request.UserBanRequest;
import net.renroria.mobile.canakokey.core.net.request.UserProfileRequest;
import net.renroria.mobile.canakokey.core.net.response.UserProfileResponse;
import net.renroria.mobile.canakokey.core.screens.ProfileScreen;
import net.renroria.mobile.canakokey.core.screens.RootScreen;
import net.renroria.mobile.canakokey.core.util.FriendsUpdatedEvent;

/**
 * Mediator class for {@link net.renroria.mobile.canakokey.core.screens.ProfileScreen}.
 */
public class ProfileScreenMediator extends RootMediator {
    private ProfileScreen profileScreen;
    /**
     * Null until onScreenShow reads it from the screen, so the checks below need the screen to
     * have been shown first.
     */
    private String requestedUserId;
    /**
     * Set only when the creation parameters contain profilePreviousScreen. canSendGift needs it to
     * be PLAY.
     */
    private CanakOkey.ScreenType previousScreen;
    private Map<String, Object> parameters;

    public ProfileScreenMediator(CanakOkey game) {
        super(game);
    }

    /**
     * The parameters map must be non-null. It is kept whole so that isGameStarted can read
     * profilePreviousScreen later.
     */
    public RootScreen createScreen(Map<String, Object> parameters) {
        if (parameters.containsKey("profilePreviousScreen")) {
            previousScreen = (CanakOkey.ScreenType) parameters.get("profilePreviousScreen");
        }
        screen = game.getScreenFactory().createScreen(CanakOkey.ScreenType.PROFILE, game, this, parameters);
        profileScreen = (ProfileScreen) screen;
        this.parameters = parameters;
        return screen;
    }

    @Subscribe
    public void onServerResponse(ResponseHolder responseHolder) {
        Response response = responseHolder.getResponse();

        // Only type 1100 (the profile response) is handled. Other responses on the bus are
        // ignored.
        switch (response.getType()) {
            case 1100:
                handleUserProfileResponse((UserProfileResponse) response);
                break;
        }
    }

    @Subscribe
    public void onFriendsUpdated(FriendsUpdatedEvent friendsUpdatedEvent) {
        updateFriendshipButtonState();
    }

    private void handleUserProfileResponse(UserProfileResponse response) {
        profileScreen.loadProfileData(response.getUserProfileModel());
        // The achievement manager is updated from the response before the screen initializes its
        // achievements.
        game.getAchievementManager().updateAchievements(response.getUserProfileModel().getAchievementList());
        ((ProfileScreen) screen).initializeAchievements();
    }

    @Override
    public void onScreenShow() {
        super.onScreenShow();
        requestedUserId = profileScreen.getProfileUserId();
        // Requests the profile and a square picture whose sides match the screen's picture size,
        // tagged "profilePic".
        game.postToGlobalBus(new RequestHolder(new UserProfileRequest(requestedUserId)));
        int profilePictureSize = profileScreen.getProfilePictureSize();
        game.requestProfilePicture(requestedUserId, profilePictureSize, profilePictureSize, "profilePic");
    }

    public boolean isMyProfile() {
        return game.getUserModel().getUserId().equals(requestedUserId);
    }

    private boolean isMyFriendRequested() {
        return game.getFriendManager().isFriend(requestedUserId);
    }

    /**
     * False when there is no table or the user is not seated at it. Otherwise true for a bot, an
     * id starting with "-" or the id "0". For example, "-7" gives true and an ordinary id from a
     * human player gives false.
     */
    private boolean isPlayerNotProper(){
        GameTableModel currentTable = game.getCanakOkeyModel().getCurrentTable();
        if(currentTable == null)
            return false;
        PlayerModel playerModel = currentTable.getPlayerByUserId(requestedUserId);
        return !(playerModel == null || (!playerModel.isBot() && !playerModel.getUserId().startsWith("-")) && !playerModel.getUserId().equals("0" ) );
    }

    public boolean canSendGift() {
        // Gifts are offered only when the profile was opened from the play screen and the user is
        // not blocked.
        return previousScreen != null && previousScreen == CanakOkey.ScreenType.PLAY && !game.isUserBlocked(requestedUserId);
    }

    public boolean giftAvailable(GiftModel newGift) {
        GameTableModel currentTable = game.getCanakOkeyModel().getCurrentTable();
        if (currentTable == null)
            return false;

        PlayerModel playerModel = currentTable.getPlayerByUserId(requestedUserId);
        if (playerModel == null)
            return false;

        // gift must not use up the chips kept back for one and a half bets.
        float betRule = game.getUserModel().getChips() - 1.5f * currentTable.getBet();
        // Example: 1000 chips at a 200 bet leaves 700, so an 800 gift is refused. When the reserve
        // is zero or below, every gift is refused.
        if (newGift.getPrice() > betRule) {
            return false;
        }

        //Gift chips check
        if (currentTable.getTableInfoModel().getTableState() == TableInfoModel.TableState.GAME_STARTED) {
            if (game.getUserModel().getChips() < newGift.getPrice()) {
                return false;
            }
        } else {
            if (game.getUserModel().getChips() < newGift.getPrice() + currentTable.getBet()) {
                return false;
            }
        }

        // Your own profile skips the replacement rule below.
        if (isMyProfile()) {
            return true;
        }

        // a daily gift can only be replaced by a daily gift that is not cheaper.
        if (playerModel.getGiftId() != 0) {
            // Gift id 0 means the player holds no gift. Example: an old daily gift priced 50
            // blocks a daily gift at 40 and any non-daily gift, but allows a daily gift at 60. An
            // old non-daily gift allows any new gift.
            GiftModel oldGift = game.getGiftManager().getGift(playerModel.getGiftId());
            return !(oldGift.getGiftCategory() == GiftCategory.DAILY &&
                    (newGift.getGiftCategory() != GiftCategory.DAILY || (newGift.getPrice() < oldGift.getPrice())));
        }

        return true;
    }

    public void sendGiftRequest(int giftId) {
        String[] receivers = {requestedUserId};
        SendGiftRequest request = new SendGiftRequest(giftId, receivers);
        game.postToGlobalBus(new RequestHolder(request));
    }

    public boolean canSendFriendRequest() {
        return !isMyFriendRequested() && !isPlayerNotProper() && !game.getUserModel().isGuestUser();
    }

    public boolean isUserBlocked() {
        return game.isUserBlocked(requestedUserId);
    }

    public void unblockUser() {
        // The local blocked list is updated before the request is posted, so isUserBlocked and
        // canSendGift change at once.
        game.updateLocalBlockUserList(requestedUserId, false);
        game.postToGlobalBus(new RequestHolder(new UserBanRequest(requestedUserId, false)));
    }

    public void blockUser() {
        game.updateLocalBlockUserList(requestedUserId, true);
        game.postToGlobalBus(new RequestHolder(new UserBanRequest(requestedUserId, true)));
    }

    public void sendComplaintMessage(String complaintMessage, int complaintCategory) {
        game.sendComplaintMessage(complaintMessage, complaintCategory, requestedUserId);
    }

    public FriendModel getInstalledRequestedFriend() {
        return game.getFriendManager().getInstalledFriend(requestedUserId);
    }

    public boolean isMyFacebookFriend() {
        FriendModel installedFriend = game.getFriendManager().getInstalledFriend(requestedUserId);
        return installedFriend == null ? false : installedFriend.isFacebookFriend();
    }

    /**
     * Sets one of four states. If a request can be sent, the button reads add friend and is
     * enabled. A non-friend who cannot be added (a guest viewer or a bot-like player) gets a
     * disabled button. A friend not linked by Facebook gets an enabled remove button. A Facebook
     * friend gets a disabled button.
     */
    public void updateFriendshipButtonState() {
        if(canSendFriendRequest()){
            profileScreen.changeFriendshipButtonText("profilebox_addfriend");
            profileScreen.enableFriendShipButton();
        }else if( !isMyFriendRequested()  ){
            profileScreen.disableFriendShipButton();
        }else if( !isMyFacebookFriend()  ){
            profileScreen.changeFriendshipButtonText("profilebox_removefriend");
            profileScreen.enableFriendShipButton();
        } else {
            profileScreen.disableFriendShipButton();
        }
    }

    public void sendAddFriendRequest() {
        if (requestedUserId != null) {
            game.getFriendManager().addFriend(requestedUserId);
        }
    }

    public void sendRemoveFriendRequest() {
        FriendModel friendModel = getInstalledRequestedFriend();
        if (friendModel.isNotNull()) {
            game.getFriendManager().removeFriend(friendModel.getUserId());
        }
    }

    /**
     * True only with a current table in GAME_STARTED state and a profile opened from the play
     * screen.
     */
    public boolean isGameStarted() {
        GameTableModel currentTable = game.getCanakOkeyModel().getCurrentTable();
        return currentTable != null && currentTable.getTableState() == TableInfoModel.TableState.GAME_STARTED && parameters.get("profilePreviousScreen") == CanakOkey.ScreenType.PLAY;
    }
}
