/*
 * Fetches the user's settings from the server over the event bus, keeps them in one SettingsModel
 * and sends that model back when settings are saved. sendGetSettingsRequest posts the request, and
 * the reply arrives through onServerResponse, which passes it to the rendering thread. There the
 * model is filled and the listener, if one is set, is told. Callers change values through
 * getSettingsModel and then call sendSetSettingsRequest, which sends the model as it stands.
 */
package net.renroria.mobile.canakokey.core.util;

import com.badlogic.gdx.Gdx;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import net.renroria.mobile.android.gdpr.GDPRServiceInterface;
import net.renroria.mobile.android.localization.LanguageManager;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.protocol.RequestHolder;
import net.renroria.mobile.android.net.protocol.Response;
import net.renroria.mobile.android.net.protocol.ResponseHolder;
import net.renroria.mobile.canakokey.core.model.SettingsModel;
import net.renroria.mobile.canakokey.core.net.request.GetSettingsRequest;
import net.renroria.mobile.canakokey.core.net.request.SetSettingsRequest;
import net.renroria.mobile.canakokey.core.net.response.GetSettingsResponse;

/**
 * Sends settings request to get user setting information from server.
 * Settings are saved to SettingsModel
 */
public class SettingsManager {
    private Bus bus;
    private LanguageManager languageManager;
    private Logger log;
    private GDPRServiceInterface gdprService;
    private SettingsListener settingsListener;
    /**
     * Created once and never reassigned, so a reference obtained from getSettingsModel stays valid
     * across updates.
     */
    private SettingsModel settingsModel = new SettingsModel();

    public SettingsManager(Bus bus, LanguageManager languageManager, Logger log, GDPRServiceInterface gdprService) {
        // Registering subscribes onServerResponse to every ResponseHolder posted on the bus.
        bus.register(this);
        this.bus = bus;
        this.languageManager = languageManager;
        this.log = log;
        this.gdprService = gdprService;
    }

    @Subscribe
    public void onServerResponse(final ResponseHolder responseHolder) {
        final Response response = responseHolder.getResponse();
        // Only the settings type is handled, and every other response type is ignored.
        switch (response.getType()) {
            // get settings response
            case 1043:
                // Gdx.app.postRunnable defers the update to the libGDX rendering thread, so the
                // model and listener are updated on the thread that draws the UI.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        handleSettingsUpdateResponse((GetSettingsResponse) response);
                    }
                });
                break;
        }
    }

    private void handleSettingsUpdateResponse(GetSettingsResponse getSettingsResponse) {
        settingsModel.setFriendRequestSetting(getSettingsResponse.isFriendRequest());
        settingsModel.setInvitationSetting(getSettingsResponse.isTableInvitation());
        settingsModel.setSoundSetting(getSettingsResponse.isSound());
        settingsModel.setLoyaltySetting(getSettingsResponse.isLoyalty());
        settingsModel.setChatSetting(getSettingsResponse.isChat());
        settingsModel.setVibrationSetting(getSettingsResponse.isVibrate());
        settingsModel.setQuickPlayTableTypePref(getSettingsResponse.getQuickPlayTableTypePref());
        settingsModel.setQuickPlayRoomPref(getSettingsResponse.getQuickPlayRoomPref());
        // Only one listener is kept, and setSettingsListener replaces it. With none set, the model
        // is still updated.
        if (settingsListener != null) {
            settingsListener.onSettingsSet();
        }
    }

    public void sendGetSettingsRequest() {
        GetSettingsRequest getSettingsRequest = new GetSettingsRequest();
        bus.post(new RequestHolder(getSettingsRequest));
    }

    public SettingsModel getSettingsModel() {
        return settingsModel;
    }

    public void sendSetSettingsRequest() {
        // The live model is passed, so it carries whatever changes were made through
        // getSettingsModel before this call.
        bus.post(new RequestHolder(new SetSettingsRequest(settingsModel, log)));
    }

    public void setSettingsListener(SettingsListener settingsListener) {
        this.settingsListener = settingsListener;
    }

    public interface SettingsListener {
        void onSettingsSet();
    }
}
