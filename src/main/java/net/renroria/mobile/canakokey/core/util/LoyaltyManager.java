/*
 * Fetches the user's loyalty status from the loyalty service and applies it to the game. initalize
 * must run first, since every other method reads the game. sendGetLoyaltyInfoRequest sends a
 * signed GET, and a 200 reply is parsed and handed to handleLoyaltyResponse. On the libGDX render
 * thread, that method updates this manager's model and the user model, posts a
 * LoyaltyInfoUpdatedEvent, and may switch screens or show a notification. getSliderPercent maps a
 * bonus amount to a slider fraction.
 */
package net.renroria.mobile.canakokey.core.util;

import com.badlogic.gdx.Gdx;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.protocol.HttpGetRequest;
import net.renroria.mobile.android.net.protocol.HttpRequest;
import net.renroria.mobile.android.net.protocol.ProtocolUtil;
import net.renroria.mobile.canakokey.core.CanakOkey;
import net.renroria.mobile.canakokey.core.event.LoyaltyInfoUpdatedEvent;
import net.renroria.mobile.canakokey.core.model.LoyaltyInfoModel;
import net.renroria.mobile.canakokey.core.screens.BoardScreen;
import net.renroria.mobile.canakokey.core.screens.BuyChipsScreen;
import net.renroria.mobile.canakokey.core.screens.LoyaltyScreen;

import org.json.JSONObject;

public class LoyaltyManager {

    /**
     * Null until initalize is called. The loyalty model stays null until the first successful
     * update.
     */
    private CanakOkey game;
    private Logger log;
    private LoyaltyInfoModel loyaltyInfoModel;
    private SessionLogger sessionLogger;

    public void initalize(CanakOkey game, Logger log, SessionLogger sessionLogger) {
        this.game = game;
        this.log = log;
        this.sessionLogger = sessionLogger;
    }

    public void sendGetLoyaltyInfoRequest() {
        // The same time string, in milliseconds, is both sent and hashed with the uid, so the hash
        // matches the values that are sent.
        final String uid = this.game.getUserModel().getUserId();
        final String time = String.valueOf(System.currentTimeMillis());
        String hash = "";

        try {
            // The MD5 digest is URL-encoded. If UTF-8 encoding fails, the hash stays empty and the
            // request is still sent.
            hash = URLEncoder.encode(ProtocolUtil.md5(uid + time + "LOYALTY_HASH_SALT_PLACEHOLDER"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            sessionLogger.append("Loyalty Service hash could not be encoded: " + e.getMessage());
        }

        Map<String, String> getParams = new HashMap<String, String>();
        getParams.put("action", "get");
        getParams.put("uid", uid);
        getParams.put("time", time);
        getParams.put("hash", hash);

        HttpGetRequest httpGetRequest = new HttpGetRequest.HttpGetRequestBuilder(
            this.game.getConfiguration().getLoyaltyServiceInfoUrl(), getParams)
            .build();
        // The URL and the parameter content are joined by "?" and written to both the log and the
        // session log.
        String req = "Loyalty service url: " + httpGetRequest.getUrl() + "?" + httpGetRequest.getContent();
        this.log.d(req);
        this.game.getSessionLogger().append(req);
        this.game.getHttpRequestInterface().send(httpGetRequest, new HttpRequestInterface.HttpRequestListener() {

            @Override
            public void onHttpResponse(HttpRequest httpRequest, int statusCode, final String result) {
                LoyaltyManager.this.log.d("Loyalty info response : " + result);
                LoyaltyManager.this.game.getSessionLogger().append("Loyalty info response : " + result);
                // Non-200 replies are only logged above. A body that is not valid JSON goes to the
                // crash reporter.
                if (200 == statusCode) {
                    try {
                        final JSONObject json = new JSONObject(result);
                        handleLoyaltyResponse(json);
                    } catch (Exception e) {
                        LoyaltyManager.this.game.getCrashlyticsInterface().logException(e);
                    }
                }
            }

            @Override
            public void onHttpFailure(HttpRequest httpRequest, final Throwable error) {
                // Transport failures are logged and reported, and the loyalty model is left as it
                // was.
                LoyaltyManager.this.log.e("Loyalty get failed. Reason : " + error.getMessage());
                LoyaltyManager.this.game.getCrashlyticsInterface().logException(error);
            }
        });
    }

    /**
     * Creates the model lazily on first use; exceptions from update propagate to the caller.
     */
    public void updateLoyaltyInfoModel(JSONObject jsonObject) throws Exception {
        if (this.loyaltyInfoModel == null) {
            this.loyaltyInfoModel = new LoyaltyInfoModel();
        }

        this.loyaltyInfoModel.update(jsonObject);
    }

    private void handleLoyaltyResponse(final JSONObject json) {
        // Gdx.app.postRunnable queues the work to run on the libGDX render thread, so model
        // updates and screen changes happen there rather than in the HTTP callback.
        Gdx.app.postRunnable(new Runnable() {

            @Override
            public void run() {
                try {
                    // If either update throws, the event, screen switch and notification are all
                    // skipped. This manager's model may already be updated when the user model
                    // update fails.
                    updateLoyaltyInfoModel(json);
                    LoyaltyManager.this.game.getUserModel().updateUserLoyaltyModel(json);
                } catch (Exception e) {
                    LoyaltyManager.this.log.e("Loyalty model update error." + e);
                    LoyaltyManager.this.game.getCrashlyticsInterface().logException(e);
                    return;
                }

                LoyaltyManager.this.game.postToGlobalBus(new LoyaltyInfoUpdatedEvent());

                // The loyalty screen is opened automatically only from the buy chips screen.
                if (LoyaltyManager.this.game.getScreen() instanceof BuyChipsScreen) {
                    if (shouldSwitchScreen()) {
                        LoyaltyManager.this.game.switchToLoyaltyScreen();
                    }
                }

                // Reads the current screen again after any switch above. It notifies only on the
                // board screen, and only when the loyalty type changed.
                if (LoyaltyManager.this.game.getScreen() instanceof BoardScreen && game.getUserModel().isLoyaltyTypeChanged()) {
                    LoyaltyManager.this.game.getNotificationManager()
                            .showDefaultNotification(LoyaltyManager.this.game.getLocalizationManager()
                                            .getString("plusCongratzGenericText",
                                                    LoyaltyManager.this.game.getLoyaltyInfoModel().getType(LoyaltyManager.this.game.getUserModel().getLoyaltyType())),
                                    5f);
                }

            }
        });
    }

    public LoyaltyInfoModel getLoyaltyInfoModel() {
        return loyaltyInfoModel;
    }

    /**
     * Returns false on the loyalty screen. Elsewhere it returns true if the type changed, a new
     * purchase happened, the month ended, or the popup has not been shown.
     */
    public boolean shouldSwitchScreen() {
        return !(this.game.getScreen() instanceof LoyaltyScreen)
                && (game.getUserModel().isLoyaltyTypeChanged()
                        || game.getUserModel().isLoyaltyNewBuy()
                        || game.getUserModel().isLoyaltyMonthEnd()
                        || shouldShowPopup());
    }

    /**
     * The popup shows only while neither the user model flag nor the plus_club_popup_displayed
     * preference records it as seen; a missing preference counts as false.
     */
    public boolean shouldShowPopup() {
        return !game.getUserModel().isLoyaltyPopupSeen() && !game.getPreferences().getBoolean("plus_club_popup_displayed", false);
    }

    /**
     * Uses the same slider mapping as calculateLoyaltyBonusPercentage, fed with the bonus from
     * before the latest purchase.
     */
    public float calculateLoyaltyBonusPercentageBeforeNewBuy() {
        final long previousBonus = this.game.getUserModel().getBonusBeforeNewBuy();
        return getSliderPercent(previousBonus);
    }

    public float calculateLoyaltyBonusPercentage() {
        final long currentBonus = this.game.getUserModel().getLoyaltyCurrentBonusInt();
        return getSliderPercent(currentBonus);
    }

    // Maps the bonus onto a piecewise slider position, 16000 being full.
    private float getSliderPercent(long currentBonus) {
        float percent = 0;

        // The band up to 65 adds 23 per unit, so 40 gives 920, or 0.0575 of full. Above 65 this
        // band is fixed at 1495. A negative bonus gives a negative result.
        if (currentBonus > 65) {
            percent += 1495f;
        } else {
            percent += currentBonus * 23f;
        }

        // The band from 65 to 350 adds 7 per unit, so 200 gives 1495 + 135 * 7 = 2440, or 0.1525.
        // Above 350 it adds a fixed 2450.
        if (currentBonus > 65) {
            if (currentBonus > 350) {
                percent += 2450f;
            } else {
                percent += (currentBonus - 65) * 7f;
            }
        }

        // The band from 350 to 1100 adds 2.35 per unit and is fixed at 2585 above 1100.
        if (currentBonus > 350) {

            if (currentBonus > 1100) {
                percent += 2585f;
            } else {
                percent += (currentBonus - 350) * 2.35f;
            }
        }

        // The band from 1100 to 2500 adds 1.9 per unit and is fixed at 4750 above 2500.
        if (currentBonus > 1100) {
            if (currentBonus > 2500) {
                percent += 4750f;
            } else {
                percent += (currentBonus - 1100) * 1.9f;
            }
        }

        // The band from 2500 to 6000 adds 0.2 per unit and is fixed at 1200 above 6000, for a
        // total of 12480 at that point.
        if (currentBonus > 2500) {
            if (currentBonus > 6000) {
                percent += 1200f;
            } else {
                percent += (currentBonus - 2500) * 0.2f;
            }
        }

        // The band from 6000 to 16000 adds 0.35 per unit, so 7000 gives 12480 + 350 = 12830, about
        // 0.80. Above 16000 the sum is replaced by 16000, so the result is exactly 1.
        if (currentBonus > 6000) {
            if (currentBonus > 16000) {
                percent = 16000f;
            } else {
                percent += (currentBonus - 6000) * 0.35f;
            }
        }

        // Dividing by 16000 gives a fraction. Any non-negative bonus lands between 0 and 1,
        // reaching 1 only above 16000.
        return percent / 16000;
    }

    /**
     * Clears only the user model's loyalty data; this manager's loyaltyInfoModel is left
     * untouched.
     */
    public void resetLoyaltyModel() {
        this.game.getUserModel().resetLoyaltyModel();
    }

}
