/*
 * Runs registration as a chain of asynchronous steps, each started from the previous step's
 * callback: sign-in, device id lookup, user lookup when other devices exist, then a save or the
 * player's choice. The steps keep no state apart from the final variables their callbacks capture,
 * so separate runs share nothing beyond the injected services. Every failure goes through fail,
 * which logs it and ends the run with onError. setGuestLoginUI must be called before a run can
 * reach the account choice, or that step throws NullPointerException.
 */
package net.renroria.mobile.canakokey.core.guestlogin;

import com.badlogic.gdx.Gdx;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import net.renroria.mobile.android.common.util.PreferencesInterface;
import net.renroria.mobile.android.gpgs.login.GpgsLoginInterface;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.crashlytics.CrashlyticsInterface;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.canakokey.core.model.CommonPlayerModel;
import net.renroria.mobile.canakokey.core.screens.RootScreen;

/**
 * Ties a guest account to the player's Google Play Games id, so the same account can be picked
 * again on another device. A device whose id is saved here is not registered again.
 */
public class GuestLoginManager {

    private GpgsLoginInterface gpgsLogin;
    private GuestLoginBackend backend;
    private DeviceIdSupport deviceIdSupport;
    private SessionLogger sessionLogger;
    private Logger logger;
    private CrashlyticsInterface crashlytics;
    private GuestLoginUI guestLoginUI;

    public GuestLoginManager(GpgsLoginInterface gpgsLogin, GuestLoginBackend backend, DeviceIdSupport deviceIdSupport,
                             PreferencesInterface prefs, SessionLogger sessionLogger, Logger logger, CrashlyticsInterface crashlytics) {
        this.gpgsLogin = gpgsLogin;
        this.backend = backend;
        this.deviceIdSupport = deviceIdSupport;
        this.sessionLogger = sessionLogger;
        this.logger = logger;
        this.crashlytics = crashlytics;
    }

    public void setGuestLoginUI(GuestLoginUI guestLoginUI) {
        this.guestLoginUI = guestLoginUI;
    }

    /**
     * Signs in to Google Play Games, then looks up the guest accounts of the devices already tied
     * to that Google id. None: the current user is tied to it (onNewUser). Otherwise the player
     * picks one of them or the current user, and the chosen account's device id is saved.
     * The listener is called from background threads.
     */
    public void startDeviceRegistration(final String deviceId, final CommonPlayerModel currentUser, final DeviceRegisterListener listener) {
        sessionLogger.append("Guest device registration started");
        // Each sign-in outcome leads to one path: success continues the chain, cancel ends with
        // onCancel, and failure ends with onError.
        gpgsLogin.signIn(new GpgsLoginInterface.SignInListener() {
            @Override
            public void onSignInSuccess(String googlePlayerId) {
                fetchDeviceIds(googlePlayerId, deviceId, currentUser, listener);
            }

            @Override
            public void onSignInCancelled() {
                sessionLogger.append("Google sign in cancelled");
                listener.onCancel();
            }

            @Override
            public void onSignInFailure(String message) {
                fail("Google sign in failed: " + message, listener);
            }
        });
    }

    private void fetchDeviceIds(final String googlePlayerId, final String deviceId, final CommonPlayerModel currentUser, final DeviceRegisterListener listener) {
        backend.fetchDeviceIds(googlePlayerId, new GuestLoginBackend.FetchDeviceIdCallback() {
            @Override
            public void onSuccess(List<String> deviceIds) {
                // Copied because remove changes the list, and the backend's list should stay
                // untouched. remove drops only the first match: with ids [d1, d2] and this device
                // d1 the lookup runs for [d2], while [d1] alone leaves nothing and the current
                // user is saved as new.
                List<String> otherDeviceIds = new ArrayList<String>(deviceIds);
                otherDeviceIds.remove(deviceId);
                if (otherDeviceIds.isEmpty()) {
                    saveNewUser(googlePlayerId, deviceId, currentUser, listener);
                } else {
                    fetchUsers(otherDeviceIds, googlePlayerId, deviceId, currentUser, listener);
                }
            }

            @Override
            public void onError(String message) {
                fail("Fetching device ids failed: " + message, listener);
            }
        });
    }

    private void fetchUsers(List<String> deviceIds, final String googlePlayerId, final String deviceId, final CommonPlayerModel currentUser, final DeviceRegisterListener listener) {
        backend.fetchUsers(deviceIds, new GuestLoginBackend.FetchUserCallback() {
            @Override
            public void onSuccess(List<GuestLoginBackend.GuestUser> users) {
                // Built from the local player model, not from the server, and placed first so it
                // leads the choice list.
                final GuestLoginBackend.GuestUser current = GuestLoginBackend.GuestUser.Companion.fromPlayer(currentUser, deviceId);
                List<GuestLoginBackend.GuestUser> choices = new ArrayList<GuestLoginBackend.GuestUser>();
                choices.add(current);
                for (GuestLoginBackend.GuestUser user : users) {
                    // Drops server entries with the current user's uid, so that account appears
                    // once; for example, users u1 and u2 with current u1 give the choices
                    // [current, u2].
                    if (!user.getUid().equals(current.getUid())) {
                        choices.add(user);
                    }
                }
                // Only the current account is left, for example when every fetched user had its
                // uid, so there is nothing to choose and it is saved as new.
                if (choices.size() == 1) {
                    saveNewUser(googlePlayerId, deviceId, currentUser, listener);
                    return;
                }
                guestLoginUI.showAccountSelection(choices, new AccountSelectionListener() {
                    @Override
                    public void onAccountSelected(GuestLoginBackend.GuestUser user) {
                        sessionLogger.append("Guest account selected: " + user.getUid());
                        // Compared by reference to the object put first in choices, not by uid.
                        if (user == current) {
                            // The device id is stored only after the server has saved the Google
                            // id, so a failed save leaves the stored id unchanged.
                            saveGooglePlayerId(googlePlayerId, current, listener);
                        } else {
                            // For another account there is no server call; this device takes over
                            // the chosen account's device id and the listener is told at once.
                            deviceIdSupport.saveDeviceId(user.getDeviceId());
                            listener.onUserSelected(user);
                        }
                    }
                });
            }

            @Override
            public void onError(String message) {
                fail("Fetching guest users failed: " + message, listener);
            }
        });
    }

    private void saveNewUser(String googlePlayerId, final String deviceId, CommonPlayerModel currentUser, final DeviceRegisterListener listener) {
        // Same order as above: the device id is saved locally only after the server has accepted
        // the Google id.
        backend.saveGooglePlayerId(currentUser.getUserId(), googlePlayerId, new GuestLoginBackend.SaveCallback() {
            @Override
            public void onSuccess() {
                deviceIdSupport.saveDeviceId(deviceId);
                listener.onNewUser();
            }

            @Override
            public void onError(String message) {
                fail("Saving google id failed: " + message, listener);
            }
        });
    }

    private void saveGooglePlayerId(String googlePlayerId, final GuestLoginBackend.GuestUser user, final DeviceRegisterListener listener) {
        backend.saveGooglePlayerId(user.getUid(), googlePlayerId, new GuestLoginBackend.SaveCallback() {
            @Override
            public void onSuccess() {
                deviceIdSupport.saveDeviceId(user.getDeviceId());
                listener.onUserSelected(user);
            }

            @Override
            public void onError(String message) {
                fail("Saving google id failed: " + message, listener);
            }
        });
    }

    /**
     * Records the message in the log, in the session log and as an exception in Crashlytics; the
     * listener's onError gets no details.
     */
    private void fail(String message, DeviceRegisterListener listener) {
        logger.e(message);
        sessionLogger.append(message);
        crashlytics.logException(new Exception(message));
        listener.onError();
    }

    /**
     * A run ends in one of these: onUserSelected with the account whose device id was stored,
     * onNewUser after the current user's Google id and device id were saved, onCancel when sign-in
     * was cancelled, or onError after fail.
     */
    public interface DeviceRegisterListener {
        void onUserSelected(GuestLoginBackend.GuestUser guestUser);

        void onCancel();

        void onNewUser();

        void onError();
    }

    public interface AccountSelectionListener {
        void onAccountSelected(GuestLoginBackend.GuestUser user);
    }

    public interface GuestLoginUI {
        void showAccountSelection(List<GuestLoginBackend.GuestUser> users, AccountSelectionListener listener);
    }

    /**
     * Shows the account choice popup on the given screen, on the render thread.
     */
    public static class GuestLoginUIImpl implements GuestLoginUI {
        private RootScreen screen;

        public GuestLoginUIImpl(RootScreen screen) {
            this.screen = screen;
        }

        @Override
        public void showAccountSelection(final List<GuestLoginBackend.GuestUser> users, final AccountSelectionListener listener) {
            // Backend callbacks may arrive off the render thread. The selection listener then runs
            // from the popup on the render thread, so any save it starts begins there.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    new GuestAccountSelectionUI().show(screen, users, new Function1<GuestLoginBackend.GuestUser, Unit>() {
                        @Override
                        public Unit invoke(GuestLoginBackend.GuestUser user) {
                            // Bridges the popup's Kotlin function type to the Java listener;
                            // Unit.INSTANCE is the required return value.
                            listener.onAccountSelected(user);
                            return Unit.INSTANCE;
                        }
                    });
                }
            });
        }
    }
}
