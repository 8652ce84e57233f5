/*
 * Drives the intro screen's login flow from sign-in to the menu. Facebook or guest login first
 * registers for push notifications, then calls the HTTP login service, checks the GDPR status,
 * stores the returned hash, token and hosts, and opens the socket connection. Once the socket
 * reports a connection, a login request goes out on the global bus, and the server's type 1000
 * response fills the models, sends tracking and attribution events, and either shows the menu or
 * runs guest device registration. Bus events and callbacks move control between steps. Callback
 * results are posted to the libGDX render thread, and a 20 second timer shows an error if the flow
 * never ends.
 */
package net.renroria.mobile.canakokey.core.mediators;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Timer;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.renroria.mobile.android.apprating.AppRaterConfig;
import net.renroria.mobile.android.common.model.Pair;
import net.renroria.mobile.android.facebook.events.FacebookErrorEvent;
import net.renroria.mobile.android.facebook.events.FacebookInitializeCompleted;
import net.renroria.mobile.android.facebook.events.FacebookLoginFailureEvent;
import net.renroria.mobile.android.facebook.events.FacebookLoginSuccessEvent;
import net.renroria.mobile.android.facebook.events.FacebookLogoutEvent;
import net.renroria.mobile.android.facebook.events.FacebookOperationCancelledEvent;
import net.renroria.mobile.android.facebook.model.FacebookUser;
import net.renroria.mobile.android.net.ConnectionEvent;
import net.renroria.mobile.android.net.NetworkInterface;
import net.renroria.mobile.android.net.protocol.ProtocolUtil;
import net.renroria.mobile.android.net.protocol.RequestHolder;
import net.renroria.mobile.android.net.protocol.Response;
import net.renroria.mobile.android.net.protocol.ResponseHolder;
import net.renroria.mobile.android.notification.push.PushNotificationRegistrationListener;
import net.renroria.mobile.android.ztrack.event.IZtrackEvent;
import net.renroria.mobile.android.ztrack.model.ZTrackAuthModel;
import net.renroria.mobile.canakokey.core.CanakOkey;
import net.renroria.mobile.canakokey.core.event.LoginSuccessEvent;
import net.renroria.mobile.canakokey.core.guestlogin.DeviceIdSupport;
import net.renroria.mobile.canakokey.core.guestlogin.GuestLoginBackend;
import net.renroria.mobile.canakokey.core.guestlogin.GuestLoginManager;
import net.renroria.mobile.canakokey.core.model.CanakOkeyModel;
import net.renroria.mobile.canakokey.core.model.CommonPlayerModel;
import net.renroria.mobile.canakokey.core.model.GDPRModel;
import net.renroria.mobile.canakokey.core.model.UserModel;
import net.renroria.mobile.canakokey.core.models.TournamentMainModel;
import net.renroria.mobile.canakokey.core.models.TournamentUserModel;
import net.renroria.mobile.canakokey.core.net.request.LoginRequest;
import net.renroria.mobile.canakokey.core.net.response.LoginResponse;
import net.renroria.mobile.canakokey.core.screens.IntroScreen;
import net.renroria.mobile.canakokey.core.screens.MenuScreen;
import net.renroria.mobile.canakokey.core.screens.RootScreen;
import net.renroria.mobile.canakokey.core.tospp.TosPPManager;
import net.renroria.mobile.canakokey.core.util.LoginServiceHelper;
import net.renroria.mobile.canakokey.core.util.LoginServiceResponse;
import net.renroria.mobile.canakokey.core.utils.LocaleTag;

import org.json.JSONException;
import org.json.JSONObject;

public class IntroScreenMediator extends RootMediator {

    /**
     * Stored by onFacebookLoginSuccess and read by startWebLogin and prepareFacebookValues. The
     * Facebook web login branch only runs while it is non-null.
     */
    private FacebookLoginSuccessEvent facebookLoginSuccessEvent;
    /**
     * Captured when the Facebook game server request is built, then copied into the common player
     * model after the server accepts the login.
     */
    private String facebookName;
    /**
     * Single host and port used instead of the server model's host list, but only while the intro
     * screen reports debug mode.
     */
    public Pair<String, Integer> debugLoginHostPort;
    /**
     * Push registration id sent to the login service. It is set to an empty string when
     * registration fails, so web login still proceeds.
     */
    private String registrationId;
    /**
     * Starts true and is cleared only by a successful server login. Every task scheduled by
     * startLoginTimer checks it and shows the error popup if it is still true.
     */
    private boolean loginInProgress = true;
    /**
     * Taken from DeviceIdSupport at construction and fetched again when a different guest account
     * is picked. Its cached flag decides whether guest device registration runs after login.
     */
    private DeviceIdSupport.DeviceId deviceIdWrapper;

    public IntroScreenMediator(CanakOkey game) {
        super(game);
        deviceIdWrapper = game.getDeviceIdSupport().getDeviceId();
    }

    /**
     * Stores the created screen in the inherited screen field, which every other method here
     * reads, so this must run before any login step.
     */
    public RootScreen createScreen(Map<String, Object> parameters) {
        screen = game.getScreenFactory().createScreen(CanakOkey.ScreenType.INTRO, game, this, parameters);
        return screen;
    }

    /**
     * Handles only response type 1000, which is cast to LoginResponse. Every other response type
     * is ignored here.
     */
    @Subscribe
    public void onServerResponseReceived(ResponseHolder responseHolder) {
        Response response = responseHolder.getResponse();
        switch (response.getType()) {

            case 1000:
                handleSuccessfulServerLogin((LoginResponse) response);
                break;
        }
    }

    /**
     * Any exception, including a missing JSON key, is logged, and the remaining steps are skipped.
     * The finally block always resets the response JSON.
     */
    private void handleSuccessfulServerLogin(LoginResponse response) {
        try {
            screen.dismissLoadingWidget();
            JSONObject loginJson = response.getJson();

            final CanakOkeyModel canakOkeyModel = game.getCanakOkeyModel();
            canakOkeyModel.updateOnAuthenticate(loginJson);
            game.initializePurchaseService();

            game.getAdsInterface().initialize();
            game.getFriendManager().buildFriends(loginJson);

            final UserModel userModel = game.getUserModel();

            // Fires the loyalty info request without waiting for its result.
            requestUserLoyaltyInfo();

            // Clearing the flag here means the login timer task will no longer show its timeout
            // popup.
            this.loginInProgress = false;
            boolean isGuest = userModel.isGuestUser();
            final LoginSuccessEvent loginSuccessEvent = new LoginSuccessEvent();
            loginSuccessEvent.setUserId(userModel.getUserId());

            // Tournament state must be rebuilt before the remaining-time countdown starts, because
            // the countdown reads these models.
            prepareTournamentModels(loginJson, userModel);
            startTournamentRemainingTime();

            game.setDailyBonusAbused(loginJson.getBoolean("dailyBonusAbuseDetected"));
            // A non-guest login is always tracked as Facebook, because those are the only two
            // login paths this mediator starts.
            IZtrackEvent.SocialNetworkType snType;
            if (isGuest) {
                snType = IZtrackEvent.SocialNetworkType.Guest;
            } else {
                snType = IZtrackEvent.SocialNetworkType.Facebook;
            }
            GDPRModel gdprModel = game.getGdprModel();
            ZTrackAuthModel zTrackAuthModel = new ZTrackAuthModel(snType)
                    .appId(gdprModel.gdprData.appId)
                    .appToken(gdprModel.gdprData.authToken)
                    .zyngaId(gdprModel.gdprData.zyngaId)
                    .userId(userModel.getUserId())
                    .userName(userModel.getName());
            // For Facebook users, the display name is replaced by the name captured when the login
            // request was sent. Names and email from the Facebook profile are added to the
            // tracking model.
            if (!isGuest) {
                game.getUserModel().getCommonPlayerModel().setName(facebookName);
                FacebookUser facebookUser = game.getFacebook().getMe();
                zTrackAuthModel
                        .firstName(facebookUser.getFirstName())
                        .lastName(facebookUser.getLastName())
                        .emailAddress(facebookUser.getEmail());
            }
            game.getZTrack().userAuthenticated(zTrackAuthModel);

            game.postToGlobalBus(loginSuccessEvent);

            // The preference defaults to true, so the attribution login event is sent once per
            // install and the flag is then stored as false.
            if (game.getPreferences().getBoolean("pref_first_time_login", true)) {
                game.getPreferences().putBoolean("pref_first_time_login", false);
                if (!userModel.isGuestUser())
                    game.getAdjustHelper().sendFacebookLoginEvent(userModel.getUserId());
                else
                    game.getAdjustHelper().sendGuestLoginEvent(userModel.getUserId());
            }
            game.getSessionLogger().startSession();
            prepareAppRater();

            game.getZTrack().sendLanguageEvent(LocaleTag.getByLanguage(game.getLanguageManager().getPreferredLanguage()).toString(), false);
            game.getZTrack().sendAssociateAdjustEvent(game.getAdjustHelper().getAdjustId());


            game.checkPartnerCampaign();

            // Holds the final steps (settings request, payer check, then the screen change) so
            // they can either run now or wait until the user accepts the legal update.
            Runnable loginSuccessAction = new Runnable() {
                @Override
                public void run() {
                    game.getSettingsManager().sendGetSettingsRequest();
                    game.checkIfUserIsPayer(userModel.getUserId());

                    if (!isGuest)
                        switchToMenuScreen();
                    else
                        postProcessGuestLogin();
                }
            };

            // When a mandatory terms or privacy update exists, the action is passed to the TosPP
            // flow as its accept callback, so the user stays on the intro screen until they
            // accept.
            if(canakOkeyModel.isThereAMandatoryTosPPUpdate()){
                showTosPPPopup(loginSuccessAction);
            }else {
                loginSuccessAction.run();
            }

        } catch (Exception e) {
            log.e("Failed to parse login response", e);
        } finally {
            response.resetJson();
        }
    }

    /**
     * Example: userTrnState present with trnProgressCompleted true, or userTrnState absent, both
     * clear the user tournament model. The expired state is only set when present and is never
     * cleared here.
     */
    private void prepareTournamentModels(JSONObject loginJson, UserModel userModel) throws JSONException {

        // isNull is true both for a missing key and for JSON null, so either case skips the
        // branch.
        if (!loginJson.isNull("userExpiredTrnState")) {
            game.getUserModel().setExpiredTournamentState(new TournamentUserModel(loginJson.getJSONObject("userExpiredTrnState")));
        }

        if (!loginJson.isNull("trnRoomInfo")) {
            game.setTournamentMainModel(new TournamentMainModel(loginJson.getJSONObject("trnRoomInfo")));
        } else {
            game.setTournamentMainModel(null);
        }

        if (!loginJson.isNull("userTrnState")) {
            boolean trnProgressCompleted = loginJson.getJSONObject("userTrnState").getBoolean("trnProgressCompleted");
            if (trnProgressCompleted) {
                userModel.setTournamentUserModel(null);
            } else {
                userModel.setTournamentUserModel(new TournamentUserModel(loginJson.getJSONObject("userTrnState")));
            }
        } else {
            userModel.setTournamentUserModel(null);
        }
    }

    private void showTosPPPopup(Runnable onAcceptAction){
        TosPPManager tosPp = new TosPPManager(screen,game.getMessenger(),game.getGlobalBus(),
                game.getCanakOkeyModel().getLegalModel(), game.getAndroidUtilsInterface(),
                game.getCrashlyticsInterface(), game.getResolutionHelper(), game.getAssetsInterface(), onAcceptAction);
        tosPp.launchTosPPFlow();
    }

    /**
     * A cached device id skips registration. Otherwise the guest login manager checks which guest
     * accounts belong to this device and reports the choice through the listener.
     */
    private void postProcessGuestLogin() {
        if (deviceIdWrapper.cached) {
            switchToMenuScreen();
        } else {
            final CommonPlayerModel currentUser = game.getUserModel().getCommonPlayerModel();
            game.getGuestLoginManager().setGuestLoginUI(new GuestLoginManager.GuestLoginUIImpl(screen));
            game.getGuestLoginManager().startDeviceRegistration(deviceIdWrapper.deviceId, currentUser, new GuestLoginManager.DeviceRegisterListener() {
                @Override
                public void onUserSelected(GuestLoginBackend.GuestUser guestUser) {
                    // Picking the account that just logged in simply continues to the menu.
                    if (guestUser.getUid().equals(currentUser.getUserId())) {
                        switchMenuScreenOnGLThread();
                    } else {
                        // Picking another account refreshes the device id, drops the stored guest
                        // id, and disconnects the socket before triggering guest login again
                        // through the intro screen.
                        deviceIdWrapper = game.getDeviceIdSupport().getDeviceId();
                        game.getPreferences().remove("guestUserId");
                        game.getMessenger().disconnect();
                        ((IntroScreen) screen).guestLoginButtonClicked();
                    }
                }

                @Override
                public void onCancel() {
                    switchMenuScreenOnGLThread();
                }

                @Override
                public void onNewUser() {
                    switchMenuScreenOnGLThread();
                }

                @Override
                public void onError() {
                    switchMenuScreenOnGLThread();
                }
            });
        }
    }

    /**
     * Posts the switch through Gdx.app.postRunnable, so the screen change runs on the libGDX
     * render loop whichever thread calls the listener.
     */
    private void switchMenuScreenOnGLThread() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                switchToMenuScreen();
            }
        });
    }

    private void requestUserLoyaltyInfo() {
        game.getLoyaltyManager().sendGetLoyaltyInfoRequest();
    }

    private void saveGuestUserId(String guestUserId) {
        game.getPreferences().putString("guestUserId", guestUserId);
    }

    private void switchToMenuScreen() {
        game.switchScreen(CanakOkey.ScreenType.MENU);
    }

    /**
     * Uses the device identifier from getUuid, unlike the guest request, which sends
     * deviceIdWrapper's id. The login hash comes from the earlier HTTP login.
     */
    private void sendGameServerFacebookLoginRequest() {
        facebookName = game.getUserModel().getFacebookName();
        String deviceType = game.getDeviceType();
        String version = String.valueOf(game.getBuildInfo().getAppVersionCode());

        LoginRequest loginRequest = LoginRequest.createLoginRequest(
                game.getUuid().getDeviceIdentifier(),
                game.getUserModel().getFacebookUserId(),
                deviceType,
                version,
                game.getUserModel().getLoginHash(),
                game.getLanguageManager().getPreferredLanguage()
        );

        postLoginRequest(loginRequest);

    }

    private void postLoginRequest(LoginRequest loginRequest) {
        // The request is wrapped in a RequestHolder and posted to the global bus, which carries it
        // to the socket layer. The reply comes back as a ResponseHolder.
        game.postToGlobalBus(new RequestHolder(loginRequest));
    }

    /**
     * If the socket is not yet connected, it connects, and onConnectionStateChanged sends the
     * login once the connection succeeds. An open connection sends the login at once.
     */
    private void connectToServer() {
        if (game.getMessenger().getState() != NetworkInterface.State.CONNECTED && game.getMessenger().getState() != NetworkInterface.State.RECONNECTED) {
            if (getIntroScreen().isDebug() && debugLoginHostPort != null) {
                // Builds a one-element host list holding only the debug host and port.
                game.getMessenger().connect(new ArrayList<Pair<String, Integer>>() {{
                    add(debugLoginHostPort);
                }});
            } else {
                // The host list was built by httpPostLogin from the hosts and ports in the login
                // service response.
                List<Pair<String, Integer>> pair = game.getServerModel().getHostPair();
                game.getMessenger().connect(pair);
            }
        } else {
            startJavaLogin();
        }
    }

    @Subscribe
    public void onConnectionStateChanged(ConnectionEvent connectionEvent) {
        NetworkInterface.State state = connectionEvent.getState();
        switch (state) {
            case RECONNECTED:
            case CONNECTED:
                log("Socket connection success.");
                startJavaLogin();
                break;
            // A failed connection during a reconnect only hides the progress bar. A failed first
            // connect shows the error popup.
            case FAILED_TO_CONNECT:
                if (!screen.isReconnectRequested())
                    getIntroScreen().showErrorPopup();
                else
                    getIntroScreen().hideProgressBar();
                break;
            case MANUAL_DISCONNECTED:
                getIntroScreen().hideProgressBar();
                break;
            default:
                log.d("Connection not completed yet");
        }
    }

    /**
     * The connection type chosen at login start selects the request. With neither type set, for
     * example after a GDPR stop resets it to NONE, no request is sent.
     */
    private void startJavaLogin() {
        if (game.isGuestLogin()) {
            sendGameServerGuestLoginRequest();
        } else if (game.isFacebookLogin()) {
            sendGameServerFacebookLoginRequest();
        } else {
            getIntroScreen().hideProgressBar();
        }
    }

    @Subscribe
    public void onFacebookInitialized(FacebookInitializeCompleted event) {
        log("Facebook show completed.");

        // Starts Facebook login automatically only when a session exists and no other login has
        // begun.
        if (game.getFacebook().isSessionValid() && game.isNotStartAnyLogin()) {
            startFacebookLogin();
        }
    }

    private void sendGameServerGuestLoginRequest() {
        // The stored guest id defaults to "0" here, while the web login reads it with "-1" as its
        // default.
        String guestUserIdForJava = game.getPreferences().getString("guestUserId", "0");
        String deviceType = game.getDeviceType();
        String version = String.valueOf(game.getBuildInfo().getAppVersionCode());
        String locale = game.getLanguageManager().getPreferredLanguage();

        LoginRequest loginRequest = LoginRequest.createLoginRequest(
                deviceIdWrapper.deviceId,
                guestUserIdForJava,
                deviceType,
                version,
                game.getUserModel().getLoginHash(),
                locale
        );

        postLoginRequest(loginRequest);
    }

    /**
     * Any exception thrown while starting shows the connection error popup. The Facebook result
     * then arrives as one of the Facebook bus events below.
     */
    public void startFacebookLogin() {
        try {
            log("Facebook login started.");
            startLoginTimer();
            ((IntroScreen) screen).showProgressBar();

            game.setConnectionType(CanakOkey.ConnectionType.FACEBOOK);

            game.getFacebook().login();
        } catch (Exception e) {
            log.e("Failed to reconnect to server", e);
            screen.showConnectionErrorPopup();
        }
    }

    public void startGuestLogin() {
        log("Guest login started.");
        game.setConnectionType(CanakOkey.ConnectionType.GUEST);
        startLoginTimer();
        startGCMRegistration();
    }

    private void startGCMRegistration() {
        log("GCM registration started.");
        ((IntroScreen) screen).showProgressBar();

        // The last argument and the sender id go straight to the push interface. Both success and
        // failure go on to startWebLogin, so push registration never blocks login.
        game.getPushNotificationInterface().register("YOUR_GCM_SENDER_ID", new PushNotificationRegistrationListener() {
            @Override
            public void onSuccess(String regId) {
                log("GCM registration success.");
                registrationId = regId;
                startWebLogin();
            }

            @Override
            public void onFailed(Throwable throwable) {
                log("GCM registration failed. Cause : " + throwable.getMessage());
                registrationId = "";
                startWebLogin();
            }
        }, true
        );
    }

    private void startWebLogin() {
        log("Web login started.");

        // Requires both the Facebook connection type and a stored login event, because the user id
        // sent to the service comes from that event.
        if ((game.isFacebookLogin() && facebookLoginSuccessEvent != null)) {
            game.getLoginServiceHelper().httpFacebookLogin(game.getFacebookAccessToken(),
                    facebookLoginSuccessEvent.getMe().getUserId(),
                    registrationId,
                    game.getOneSignalPlayerId(),
                    new LoginServiceHelper.LoginListener() {
                        public void onLoginServiceResponse(final LoginServiceResponse loginServiceResponse) {
                            // The service listener may be called off the render thread, so all
                            // model and UI updates are posted to the libGDX thread.
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    if (loginServiceResponse.isSuccess()) {
                                        log("Facebook web login success.");
                                        game.getGdprService().authenticated(loginServiceResponse.getGdprModel().gdprData);
                                        game.getCrashlyticsInterface().setUserIdentifier(loginServiceResponse.getZyngaId());
                                        game.getConfiguration().setSpecialCampaignUrl(loginServiceResponse.getCampaignPopupUrl());
                                        game.setGdprModel(loginServiceResponse.getGdprModel());
                                        // A blocked player halts the flow, is logged out of
                                        // Facebook, and sees the GDPR popup. Otherwise the
                                        // Facebook values are stored before the shared post-login
                                        // steps.
                                        if (loginServiceResponse.getGdprModel().isPlayerBlocked()) {
                                            stopLoginFlowForGDPR();
                                            game.getFacebook().logout();
                                            showGDPRPopup();
                                        } else {
                                            prepareFacebookValues();
                                            httpPostLogin(loginServiceResponse);
                                        }
                                    } else {
                                        handleLoginServiceError(loginServiceResponse.toString());
                                    }
                                }
                            });
                        }
                    }
            );
        } else if (game.isGuestLogin()) {
            // Reads the stored guest id, with "-1" when none has been saved yet.
            String uid = game.getPreferences().getString("guestUserId", "-1");
            game.getLoginServiceHelper().httpGuestLogin(
                uid,
                registrationId,
                game.getOneSignalPlayerId(),
                new LoginServiceHelper.LoginListener() {
                    public void onLoginServiceResponse(final LoginServiceResponse loginServiceResponse) {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                if (loginServiceResponse.isSuccess()) {
                                    log("Guest web login success.");
                                    game.getGdprService().authenticated(loginServiceResponse.getGdprModel().gdprData);
                                    game.getCrashlyticsInterface().setUserIdentifier(loginServiceResponse.getZyngaId());
                                    game.setGdprModel(loginServiceResponse.getGdprModel());
                                    game.getConfiguration().setSpecialCampaignUrl(loginServiceResponse.getCampaignPopupUrl());
                                    // The guest branch matches the Facebook one but has no logout.
                                    // On success it saves the returned user id, so the later game
                                    // server request and later launches reuse it.
                                    if (loginServiceResponse.getGdprModel().isPlayerBlocked()) {
                                        stopLoginFlowForGDPR();
                                        showGDPRPopup();
                                    } else {
                                        saveGuestUserId(loginServiceResponse.getUserId());
                                        httpPostLogin(loginServiceResponse);
                                    }
                                } else {
                                    handleLoginServiceError(loginServiceResponse.toString());
                                }
                            }
                        });
                    }
                }
            );
        } else {
            ((IntroScreen) screen).hideProgressBar();
            log("Connection type not set for http login. FacebookLoginSuccessEvent is null: " + (facebookLoginSuccessEvent == null));
        }
    }

    /**
     * Resetting the connection type to NONE makes startJavaLogin send nothing if a connection
     * event still arrives.
     */
    private void stopLoginFlowForGDPR() {
        getIntroScreen().hideProgressBar();
        getIntroScreen().dismissLoadingWidget();
        game.setConnectionType(CanakOkey.ConnectionType.NONE);
    }

    /**
     * Suspension is checked before deletion. A player who is neither gets no popup.
     */
    private void showGDPRPopup() {
        if (game.getGdprModel().isPlayerSuspended()) {
            game.getGdprService().suspended();
        } else if (game.getGdprModel().isPlayerToBeDeleted()) {
            game.getGdprService().toBeDeleted();
        }
    }

    /**
     * Order matters here. The login hash and token header must be stored, and the server model
     * built from the returned hosts and ports, before connectToServer reads the host list and the
     * game server request reads the hash.
     */
    private void httpPostLogin(LoginServiceResponse loginServiceResponse) {
        game.getPreferences().putBoolean("isAcceptLegals", true);

        game.getUserModel().setZyngaId(loginServiceResponse.getZyngaId());
        game.getUserModel().setWelcomeBackChips(loginServiceResponse.getWelcomeBackBonus());
        game.getCanakOkeyModel().setDailyBonusModel(loginServiceResponse.getDailyBonusModel());
        game.getDailyBonusManager().reset();
        game.getUserModel().setLoginHash(loginServiceResponse.getHash());
        game.setGDPRStatus(loginServiceResponse.getGdprModel().enabled);
        game.getHttpRequestInterface().addMandatoryHeader("token", loginServiceResponse.getWebToken());
        // Adds the welcome-back atlas to the menu screen's asset list, so it loads with that
        // screen whenever the popup will be shown.
        if (game.getUserModel().shouldShowWelcomeBackPopup()) {
            game.getAssetsInterface().addAssetConfiguration(MenuScreen.class.getSimpleName(), "WelcomePopup.atlas", TextureAtlas.class);
        }
        game.startEOSAndCCPAProcess(loginServiceResponse.getUserId(), game.getGdprModel());
        game.getServerModel().build(loginServiceResponse.getHosts(), loginServiceResponse.getPorts());
        connectToServer();
    }

    /**
     * Relies on startWebLogin having checked that the stored event is non-null. The roster holds
     * only the friends' user ids, in the order Facebook returned them.
     */
    private void prepareFacebookValues() {
        String userID = facebookLoginSuccessEvent.getMe().getUserId();
        String name = extractFacebookName(facebookLoginSuccessEvent);

        List<FacebookUser> allFriends = facebookLoginSuccessEvent.getFriends();
        List<String> roster = new ArrayList<String>();

        for (FacebookUser aUser : allFriends) {
            roster.add(aUser.getUserId());
        }

        game.getUserModel().setFacebookName(name);
        game.getUserModel().setFacebookUserId(userID);
        game.getUserModel().setRoster(roster);
    }

    @Subscribe
    public void onFacebookLoginSuccess(FacebookLoginSuccessEvent event) {
        log("Facebook login success for " + event.getMe().getName());
        // Stores the event for startWebLogin, then continues through push registration like the
        // guest path.
        facebookLoginSuccessEvent = event;
        startGCMRegistration();
    }

    /**
     * The error text is only logged. The user sees the generic error popup.
     */
    private void handleLoginServiceError(String errorDesc) {
        log("Login service error : " + errorDesc);
        getIntroScreen().dismissLoadingWidget();
        getIntroScreen().showErrorPopup();
        getIntroScreen().hideProgressBar();
    }

    /**
     * Falls back to the name parts when the full name is null or empty. Example: first "First",
     * middle "Mid", last "Last" gives "First Mid Last". With no middle name it gives "First Last".
     */
    private String extractFacebookName(FacebookLoginSuccessEvent event) {
        String name = event.getMe().getName();

        if (name == null || name.length() == 0) {
            name = event.getMe().getFirstName();
            if (event.getMe().getMiddleName() != null && event.getMe().getMiddleName().length() > 0) {
                name = name + " " + event.getMe().getMiddleName();
            }
            name = name + " " + event.getMe().getLastName();
        }
        return name;
    }

    @Subscribe
    public void onFacebookLogout(FacebookLogoutEvent event) {
        log.d("Facebook logout success.");
    }

    /**
     * Facebook failure, error and cancel only hide the progress bar and leave loginInProgress
     * unchanged, so a running login timer can still show its popup.
     */
    @Subscribe
    public void onFacebookLoginFailure(FacebookLoginFailureEvent event) {
        log.d("Facebook login failed.");
        getIntroScreen().hideProgressBar();
    }

    @Subscribe
    public void onFacebookError(FacebookErrorEvent event) {
        log.d("Facebook error." + event.toString());
        getIntroScreen().hideProgressBar();
    }

    @Subscribe
    public void onFacebookOperationCanceled(FacebookOperationCancelledEvent event) {
        log.d("Facebook operation canceled. " + event);
        getIntroScreen().hideProgressBar();
    }

    /**
     * Resets the campaign and ad state first. Then exactly one branch runs: a requested reconnect,
     * an auto Facebook login, a direct switch to the menu, or a loyalty reset for a fresh intro.
     */
    @Override
    public void onScreenShow() {
        super.onScreenShow();

        game.getCampaignManager().reset();

        if (game.getDailyBonusManager() != null) {
            game.getAdmobManagerForDailyBonus().unlinkToAdmob();
            game.getAdmobManagerForDailyBonus().requestAd();
        }

        if (game.getAdmobManager() != null) {
            game.getAdmobManager().unlinkToAdmob();
        }

        if (screen.isReconnectRequested()) {
            startReconnectFlow();
        } else if (isAutoLogin()) {
            log("Auto login started.");
            startFacebookLogin();
        } else if (getIntroScreen().shouldSwitchToMenuScreen()) {
            switchToMenuScreen();
        } else {
            game.getLoyaltyManager().resetLoyaltyModel();
        }
    }

    private IntroScreen getIntroScreen() {
        return (IntroScreen) getScreen();
    }

    /**
     * Auto login is skipped in debug builds, so a developer can pick the login type or debug host
     * by hand.
     */
    private boolean isAutoLogin() {
        return game.getFacebook().isSessionValid() && !game.getBuildInfo().isDebug();
    }

    /**
     * Removes the reconnect request parameter first, then repeats the login type that was last in
     * use. With neither type set, nothing restarts.
     */
    private void startReconnectFlow() {
        getIntroScreen().getParameters().remove("RECONNECT_REQUEST");

        if (game.isFacebookLogin()) {
            log("Facebook reconnect started.");
            startFacebookLogin();
        } else if (game.isGuestLogin()) {
            log("Guest reconnect started.");
            startGuestLogin();
        }
    }

    /**
     * Timer.schedule takes its delay in seconds, so the check runs 20 seconds after each call.
     * Each call schedules its own task and nothing cancels it.
     */
    public void startLoginTimer() {
        loginInProgress = true;

        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {

                if (loginInProgress) {
                    // Login did not complete within the timeout.
                    loginInProgress = false;
                    getIntroScreen().showErrorPopup();
                }
            }
        }, 20);
    }

    /**
     * Set up after each successful server login. The localized button texts and the signed URL are
     * fixed at this point, and the counter restarts from zero.
     */
    private void prepareAppRater() {
        String userId = game.getUserModel().getUserId();

        AppRaterConfig config = new AppRaterConfig();
        config.setUserId(userId);
        // The threshold value is passed as is to AppRaterConfig.
        config.setThreshold(3);
        config.setCancelButtonText(game.getLocalizationManager().getString("app_rater_cancel_button_text"));
        config.setOkButtonText(game.getLocalizationManager().getString("app_rater_ok_button_text"));
        config.setRemindLaterButtonText(game.getLocalizationManager().getString("app_rater_remind_later_button_text"));
        config.setTitle(game.getLocalizationManager().getString("app_rater_title"));
        config.setMessage(game.getLocalizationManager().getString("app_rater_message"));
        config.setUrl(prepareRatingUrl(userId));
        // The game object receives the rater's callbacks.
        config.setListener(game);

        game.getAppRatingInterface().setConfiguration(config);
        game.getAppRatingInterface().resetCounter();

        log.d("AppRater is ready. title : " + config.getTitle());
    }

    // The rating url carries the user id, a timestamp and an md5 signature over both plus a shared key.
    private String prepareRatingUrl(String userId) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        String hash = ProtocolUtil.md5(userId + timestamp + "APP_RATING_KEY_PLACEHOLDER");
        // The configured format string receives the user id, the millisecond timestamp and the
        // hash, in that order.
        String url = String.format(game.getConfiguration().getAppRatingUrl(), userId, timestamp, hash);

        log.d("App Rating Url : " + url);

        return url;
    }

    /**
     * Each message goes both to the session logger, which keeps it with the session, and to the
     * debug log.
     */
    private void log(String text) {
        game.getSessionLogger().append(text);
        log.d(text);
    }
}
