/*
 * Drives the Facebook sign-in and data load on Android, and reports each outcome as an event on
 * the Otto bus. initialize stores the activity, registers with the bus and gives the lifecycle
 * client a login callback. login then starts authentication, reauthorizes, or goes straight to
 * fetching data when a usable token exists. The fetch runs the profile request first, because the
 * score and achievements requests read the user id from the stored profile. It then runs friends,
 * achievements and score in parallel on the task executor's service, stores the results in the
 * shared me and myFriends fields, and posts a success event that carries them.
 */
package net.renroria.mobile.android.facebook;

import android.app.Activity;
import android.content.Intent;

import bolts.Continuation;
import bolts.Task;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import net.renroria.mobile.android.common.model.AchievementModel;
import net.renroria.mobile.android.common.util.TaskExecutorInterface;
import net.renroria.mobile.android.facebook.events.FacebookAuthenticationError;
import net.renroria.mobile.android.facebook.events.FacebookFriendsRefreshEvent;
import net.renroria.mobile.android.facebook.events.FacebookInitializeCompleted;
import net.renroria.mobile.android.facebook.events.FacebookLoginFailureEvent;
import net.renroria.mobile.android.facebook.events.FacebookLoginSuccessEvent;
import net.renroria.mobile.android.facebook.events.FacebookOperationCancelledEvent;
import net.renroria.mobile.android.facebook.lifecycle.AndroidLifeCycleClient;
import net.renroria.mobile.android.facebook.lifecycle.LifeCycleClientInterface;
import net.renroria.mobile.android.facebook.model.FacebookUser;
import net.renroria.mobile.android.facebook.provider.AndroidFacebookFriendDataProvider;
import net.renroria.mobile.android.facebook.provider.AndroidFacebookGameDataProvider;
import net.renroria.mobile.android.facebook.provider.AndroidFacebookProfileDataProvider;
import net.renroria.mobile.android.facebook.provider.FacebookFriendDataProviderInterface;
import net.renroria.mobile.android.facebook.provider.FacebookGameDataProviderInterface;
import net.renroria.mobile.android.facebook.provider.FacebookProfileDataProviderInterface;
import net.renroria.mobile.android.facebook.provider.response.AchievementsResponse;
import net.renroria.mobile.android.facebook.provider.response.InstalledFriendsResponse;
import net.renroria.mobile.android.facebook.provider.response.ProfileDataResponse;
import net.renroria.mobile.android.facebook.provider.response.ScoreResponse;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLogger;

public class AndroidFacebook implements FacebookInterface {

    private final Logger logger;
    private final SessionLogger sessionLogger;

    private FacebookUser me;
    private final Bus eventBus;

    private Activity activity;
    private final TaskExecutorInterface taskExecutor;
    /**
     * Starts as an empty list, so a login success event still carries a non-null list when the
     * friends request fails; only a successful friends result replaces it.
     */
    private List<FacebookUser> myFriends = Collections.emptyList();
    private LifeCycleClientInterface lifeCycleClient;
    /**
     * The constructor sets only the profile provider; the friend and game providers arrive through
     * the package-private setters, which the builder calls.
     */
    private FacebookProfileDataProviderInterface profileDataProvider;
    private FacebookFriendDataProviderInterface friendsDataProvider;
    private FacebookGameDataProviderInterface gameDataProvider;

    /**
     * Requested on a fresh login. The anonymous subclass fills the list with public_profile, email
     * and user_friends, and extractPermissionAction relies on public_profile being among them to
     * recognise the login case.
     */
    public static final List<String> LOGIN_PERMISSIONS = new ArrayList<String>() {{
        add(PermissionType.PUBLIC_PROFILE.toString());
        add(PermissionType.EMAIL.toString());
        add(PermissionType.USER_FRIENDS.toString());
    }};

    /**
     * Private, so instances come from AndroidFacebookBuilder, which also supplies the friend and
     * game providers that the data tasks call.
     */
    private AndroidFacebook(Bus eventBus, Logger logger, TaskExecutorInterface taskExecutor, SessionLogger sessionLogger) {
        this.taskExecutor = taskExecutor;
        this.eventBus = eventBus;
        this.logger = logger;
        this.sessionLogger = sessionLogger;
        this.lifeCycleClient = new AndroidLifeCycleClient(logger);
        this.profileDataProvider = new AndroidFacebookProfileDataProvider();
    }

    /**
     * Must run before login, because it attaches the callback that receives authentication
     * results; the object registers with the bus before announcing completion.
     */
    public void initialize(final Activity activity) {
        log("Initializing facebook SDK...");
        log("FacebookSdk.getGraphApiVersion() : " + FacebookSdk.getGraphApiVersion());
        log("FacebookSdk.getSdkVersion() : " + FacebookSdk.getSdkVersion());

        this.activity = activity;
        this.eventBus.register(this);
        this.lifeCycleClient.initialize(activity, createFacebookCallback());
        this.eventBus.post(new FacebookInitializeCompleted());
    }

    /**
     * Routes the SDK login callback into the private handlers: success goes to permission routing,
     * and cancel and error each post their own event.
     */
    private FacebookCallback<LoginResult> createFacebookCallback() {
        return new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                onPermissionsGrantedSuccessfully(loginResult);
            }

            @Override
            public void onCancel() {
                onLoginCancel();
            }

            @Override
            public void onError(FacebookException error) {
                onAuthenticationError(error);
            }
        };
    }

    /**
     * Differentiates between the login permissions and a later friends import permission
     * by looking at the recently granted permissions.
     */
    private void onPermissionsGrantedSuccessfully(LoginResult loginResult) {
        log("onPermissionsGrantedSuccessfully : " + loginResult.getRecentlyGrantedPermissions());
        // A permission set that matches neither case is reported as an authentication error rather
        // than dropped.
        switch (extractPermissionAction(loginResult.getRecentlyGrantedPermissions())) {
            case LOGIN:
                onLoginSuccess();
                break;
            case FRIENDS:
                onPermissionsRefreshed();
                break;
            default:
                onAuthenticationError(new Exception("Unexpected granted permissions : " + loginResult.getRecentlyGrantedPermissions()));
        }
    }

    /**
     * Package-private and static, so the routing can be checked on its own. public_profile is
     * tested first, so a set holding both it and user_friends counts as LOGIN; for example {email,
     * public_profile} gives LOGIN, {user_friends} gives FRIENDS and {email} gives ERROR.
     */
    static PermissionAction extractPermissionAction(Set<String> permissionList) {
        return (permissionList.contains(PermissionType.PUBLIC_PROFILE.toString())) ? PermissionAction.LOGIN :
               (permissionList.contains(PermissionType.USER_FRIENDS.toString()))    ? PermissionAction.FRIENDS :
               PermissionAction.ERROR;
    }

    /**
     * This is the case where user has logged in but declined to give friends import permission on first time.
     * After auth session refresh we trigger friend import process.
     */
    private void onPermissionsRefreshed() {
        // TODO re-execute only friendDataTask
        createRemainingDataTasks().continueWith(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) throws Exception {
                // createRemainingDataTasks posts a login success event before this continuation
                // runs, so a friends grant produces both that event and the refresh event. Its
                // score and achievement tasks read me's user id, so a profile must already be
                // loaded.
                log("Friends retrieved!!!");
                eventBus.post(new FacebookFriendsRefreshEvent(myFriends));
                return null;
            }
        });
    }

    private void onLoginSuccess() {
        log("onLoginSuccess");
        startDataFetchFlow();
    }

    private void onLoginCancel() {
        log("onLoginCancel");
        eventBus.post(new FacebookOperationCancelledEvent());
    }

    private void onAuthenticationError(Exception e) {
        logger.e("onAuthenticationError", e);
        eventBus.post(new FacebookAuthenticationError());
    }

    @Override
    public void login() {
        // Picks one of three paths from the current token. No token means a full read-permission
        // login with LOGIN_PERMISSIONS; an expired data-access window triggers reauthorization;
        // otherwise the stored session fetches data at once. Only data-access expiry is checked
        // here, not the token's own expiry.
        AccessToken currentAccessToken = lifeCycleClient.getAccessToken();
        if (currentAccessToken == null){
            log("Login flow started!!!");
            lifeCycleClient.authenticateReadPermissions(LOGIN_PERMISSIONS);
        } else {
            log("currentAccessToken.expiryDate : " + currentAccessToken.getExpires());
            log("currentAccessToken.isExpired() : " + currentAccessToken.isExpired());
            log("currentAccessToken.dataAccessExpiryDate : " + currentAccessToken.getDataAccessExpirationTime());
            log("currentAccessToken.isDataAccessExpired() : " + currentAccessToken.isDataAccessExpired());
            if (currentAccessToken.isDataAccessExpired())  {
                log("reauthorize flow started!!!");
                lifeCycleClient.reauthorize();
            } else {
                log("startDataFetchFlow!!!");
                startDataFetchFlow();
            }
        }
    }

    /**
     * Runs on the executor's service and turns an unsuccessful response into a faulted task by
     * rethrowing its exception, so callers see the failure through getError.
     */
    private Task<FacebookUser> getMyProfileDataTask() {
        return Task.call(new Callable<FacebookUser>() {
            @Override
            public FacebookUser call() throws Exception {
                ProfileDataResponse profileDataResponse = profileDataProvider.getMyProfileData(lifeCycleClient.getAccessToken());
                if (profileDataResponse.isSuccessful()) {
                    return profileDataResponse.getFacebookUser();
                } else {
                    throw profileDataResponse.getException();
                }
            }
        }, taskExecutor.getExecutorService());
    }

    private void startDataFetchFlow() {
        log("Granted permissions : " + lifeCycleClient.getActiveSessionPermissions());
        // continueWithTask runs whether or not the profile call failed, so
        // processProfileDataFetchResult sees every outcome. Returning the same task keeps its
        // fault, and onSuccess then skips the remaining data tasks when the profile failed,
        // leaving the failure event as the only report.
        getMyProfileDataTask().continueWithTask(new Continuation<FacebookUser, Task<FacebookUser>> (){
            @Override
            public Task<FacebookUser> then(Task<FacebookUser> task) throws Exception {
                processProfileDataFetchResult(task);
                return task;
            }
        }, taskExecutor.getExecutorService()).onSuccess(new Continuation<FacebookUser, Task<Void>>() {
            @Override
            public Task<Void> then(Task<FacebookUser> task) throws Exception {
                return createRemainingDataTasks();
            }
        }, taskExecutor.getExecutorService());
    }

    /**
     * Follows the profile task's pattern, but also writes the error to the session log before
     * rethrowing.
     */
    private Task<List<FacebookUser>> getInstalledFriendsTask() {
        return Task.call(new Callable<List<FacebookUser>>() {
            @Override
            public List<FacebookUser> call() throws Exception {
                InstalledFriendsResponse installedFriendsResponse = friendsDataProvider.getInstalledFriends(lifeCycleClient.getAccessToken());
                if (installedFriendsResponse.isSuccessful()) {
                    return installedFriendsResponse.getInstalledFriends();
                } else {
                    logError(installedFriendsResponse.getException(), "Installed friends task error : " + installedFriendsResponse.getErrorMessage());
                    throw installedFriendsResponse.getException();
                }
            }
        }, taskExecutor.getExecutorService());
    }

    /**
     * Reads me's user id when the task starts, so it must be created only after
     * processProfileDataFetchResult has set me.
     */
    private Task<Integer> getScoreTask() {
        return Task.call(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                ScoreResponse scoreResponse = gameDataProvider.getScore(lifeCycleClient.getAccessToken(), me.getUserId());
                if (scoreResponse.isSuccessful()) {
                    return scoreResponse.getScore();
                } else {
                    logError(scoreResponse.getException(), "Score task error : " + scoreResponse.getErrorMessage());
                    throw scoreResponse.getException();
                }
            }
        }, taskExecutor.getExecutorService());
    }

    /**
     * Same rules as getScoreTask: it needs me and a game provider set, and it logs and then
     * rethrows on failure.
     */
    private Task<List<AchievementModel>> getAchievementsTask() {
        return Task.call(new Callable<List<AchievementModel>>() {
            @Override
            public List<AchievementModel> call() throws Exception {
                AchievementsResponse achievementsResponse = gameDataProvider.getAchievements(lifeCycleClient.getAccessToken(), me.getUserId());
                if (achievementsResponse.isSuccessful()) {
                    return achievementsResponse.getAchievements();
                } else {
                    logError(achievementsResponse.getException(), "Achievement task error : " + achievementsResponse.getErrorMessage());
                    throw achievementsResponse.getException();
                }
            }
        }, taskExecutor.getExecutorService());
    }

    /**
     * Starts all three requests at once. Task.whenAll completes only after each one finishes, and
     * continueWith runs even when some fail, so each result is applied separately and partial data
     * still leads to a success event.
     */
    private Task<Void> createRemainingDataTasks() {
        final List<Task<?>> taskList = new ArrayList<>();

        final Task<List<FacebookUser>> installedFriendsTask = getInstalledFriendsTask();
        final Task<List<AchievementModel>> achievementsTask = getAchievementsTask();
        final Task<Integer> scoreTask = getScoreTask();

        taskList.add(installedFriendsTask);
        taskList.add(achievementsTask);
        taskList.add(scoreTask);

        return Task.whenAll(taskList).continueWith(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> voidTask) throws Exception {
                log("All data tasks completed!");
                // All three results are applied before the event is posted, so the event carries
                // the updated me and myFriends.
                processInstalledFriendsTaskResult(installedFriendsTask);
                processAchievementsTaskResult(achievementsTask);
                processScoreTaskResult(scoreTask);
                eventBus.post(new FacebookLoginSuccessEvent(me, myFriends));
                return null;
            }
        }, taskExecutor.getExecutorService());
    }

    /**
     * A failed score leaves me's score as it was; no error is logged here because getScoreTask
     * already logged it.
     */
    private void processScoreTaskResult(Task<Integer> scoreTask) {
        if (isTaskCompletedSuccessfully(scoreTask)) {
            me.setScore(scoreTask.getResult());
        }
    }

    private void processAchievementsTaskResult(Task<List<AchievementModel>> achievementsTask) {
        if (isTaskCompletedSuccessfully(achievementsTask)) {
            me.setAchievements(achievementsTask.getResult());
        }
    }

    /**
     * On failure, posts a login failure event with the error's message and leaves me unchanged; on
     * success, stores the profile that the score and achievement tasks read.
     */
    private void processProfileDataFetchResult(Task<FacebookUser> task) {
        if (task.getError() != null) {
            logError(task.getError(), "Profile data fetch error : " + task.getError().getMessage());
            handleFacebookLoginFailure(task.getError().getMessage());
        } else {
            me = task.getResult();
        }
    }

    /**
     * A failed request keeps the previous friends list, which is the empty list set at
     * construction if no request has succeeded; the error guard keeps a cancelled task, which has
     * no error, out of the log.
     */
    private void processInstalledFriendsTaskResult(Task<List<FacebookUser>> installedFriendsTask) {
        if (isTaskCompletedSuccessfully(installedFriendsTask)) {
            myFriends = installedFriendsTask.getResult();
            log("Friends retrieved : " + myFriends);
        } else if (installedFriendsTask.getError() != null){
            logger.e("Installed friends couldn't be fetched", installedFriendsTask.getError());
        }
    }

    /**
     * isCompleted also holds for a faulted task, so the error check is what excludes failures.
     */
    private static boolean isTaskCompletedSuccessfully(Task task) {
        return task.isCompleted() && task.getError() == null;
    }

    @Override
    public void logout() {
        lifeCycleClient.logOut();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        lifeCycleClient.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns null when no token exists, rather than throwing.
     */
    @Override
    public String getMyAccessToken() {
        AccessToken currentAccessToken = lifeCycleClient.getAccessToken();
        return currentAccessToken != null ? currentAccessToken.getToken() : null;
    }

    private void handleFacebookLoginFailure(String errorMessage) {
        eventBus.post(new FacebookLoginFailureEvent(errorMessage));
    }

    /**
     * Looks only at the token's own expiry, unlike login, which looks at data-access expiry.
     */
    @Override
    public boolean isSessionValid() {
        AccessToken currentAccessToken = lifeCycleClient.getAccessToken();
        return (currentAccessToken != null && !currentAccessToken.isExpired());
    }

    @Override
    public FacebookUser getMe() {
        return me;
    }

    /**
     * Puts the user id in the path and the width and height in query parameters; for id 42 at 100
     * by 50 the query reads width=100&height=50.
     */
    @Override
    public String getProfilePictureUrl(String userId, int width, int height) {
        return String.format("http://graph.facebook.com/%s/picture?width=%s&height=%s", userId, width, height);
    }

    /**
     * Package-private injection points that the builder calls; they also allow other providers to
     * be substituted.
     */
    void setFriendsDataProvider(FacebookFriendDataProviderInterface friendsDataProvider) {
        this.friendsDataProvider = friendsDataProvider;
    }

    void setGameDataProvider(FacebookGameDataProviderInterface gameDataProvider) {
        this.gameDataProvider = gameDataProvider;
    }

    /**
     * Writes the message to the session log as well as the error log, so failures also appear in
     * the session's record.
     */
    private void logError(Exception exception, String message) {
        sessionLogger.append(message);
        log(message, exception);
    }

    /**
     * Sets the id on the SDK as a whole, not on this instance.
     */
    @Override
    public void setAppId(String appId) {
        FacebookSdk.setApplicationId(appId);
    }

    private void log(String message) {
        logger.d(message);
    }

    private void log(String message, Throwable t) {
        logger.e(message, t);
    }

    /**
     * The flags are package-private and default to false; build passes their current values to the
     * game provider, so set them before calling build.
     */
    public static class AndroidFacebookBuilder {
        boolean scoresEnabled;
        boolean achievementsEnabled;

        public AndroidFacebook build(Bus eventBus, Logger logger, TaskExecutorInterface taskExecutor, SessionLogger sessionLogger) {
            AndroidFacebook facebook = new AndroidFacebook(eventBus, logger, taskExecutor, sessionLogger);

            AndroidFacebookFriendDataProvider friendDataProvider = new AndroidFacebookFriendDataProvider(logger);
            AndroidFacebookGameDataProvider gameDataProvider = new AndroidFacebookGameDataProvider(logger, achievementsEnabled, scoresEnabled);

            facebook.setFriendsDataProvider(friendDataProvider);
            facebook.setGameDataProvider(gameDataProvider);
            return facebook;
        }
    }

}
