/*
 * Tracks campaign, special offer and auto campaign state for the game and drives the on-screen
 * campaign timer widget. Showing or dismissing an ICampaign sends its popup through the
 * PopupManager and flips the matching active flag, which isAnyCampaignPopupVisible reports. The
 * timer widget is built lazily on the first MenuScreen passed to checkCampaignTimerWidget, and the
 * other timer methods rely on it existing. A purchase started from an offer is recorded with
 * setPurchaseStarterOfferId and settled in checkCampaignRelatedOnPurchaseEnd, which clears that
 * offer's model and logs the sale. initialize must run before any show or dismiss call, since it
 * supplies the game and popup manager.
 */
package net.renroria.mobile.canakokey.core.util;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.HashMap;
import java.util.Map;

import net.renroria.mobile.android.inappbilling.campaignstatus.CampaignStatusInterface;
import net.renroria.mobile.android.inappbilling.verify.PurchaseVerificationEvent;
import net.renroria.mobile.canakokey.core.CanakOkey;
import net.renroria.mobile.canakokey.core.popups.ICampaign;
import net.renroria.mobile.canakokey.core.screens.MenuScreen;
import net.renroria.mobile.canakokey.core.screens.RootScreen;
import net.renroria.mobile.canakokey.core.widgets.CampaignTimerWidget;
import net.renroria.mobile.core.ui.popup.PopupManager;

public class CampaignManager {
    private final KontagentHelper kontagentHelper;
    private CampaignStatusInterface campaignStatusInterface;
    /**
     * Per offer id, the System.currentTimeMillis value of its last addSpecialOfferStartingTime
     * call.
     */
    private Map<String, Long> specialOfferStartingTimes;
    private Map<String, Long> autoCampaignStartingTimes;
    private boolean isSpecialOfferActive;
    private boolean isSpecialOfferPopupShown;
    private boolean isCampaignActive;
    private boolean isAutoCampaignActive;
    private CanakOkey game;
    private CampaignTimerWidget campaignTimerWidget;
    private PopupManager popupManager;
    private String purchaseStarterOfferId;
    /**
     * Which offer kind the pending purchase came from: on success 0 clears the auto campaign model
     * and 1 the special offer model; -1 when nothing is pending.
     */
    private int purchaseStarterCampaignCode = -1;
    /**
     * Chip balance captured when the purchase began, forwarded with the offer bought event.
     */
    private long chipsBeforePurchase;

    public CampaignManager(CampaignStatusInterface campaignStatusInterface, KontagentHelper kontagentHelper) {
        this.campaignStatusInterface = campaignStatusInterface;
        this.kontagentHelper = kontagentHelper;
        specialOfferStartingTimes = new HashMap<String, Long>();
        autoCampaignStartingTimes = new HashMap<String, Long>();
    }

    public void initialize(CanakOkey game, PopupManager popupManager) {
        this.game = game;
        this.popupManager = popupManager;
    }

    /**
     * Drops the widget reference so the next menu screen gets a fresh widget, and forgets any
     * pending offer purchase; the active flags, the campaign code and the starting-time maps are
     * left as they are.
     */
    public void reset() {
        campaignTimerWidget = null;
        purchaseStarterOfferId = null;
        chipsBeforePurchase = 0;
    }

    public CampaignStatusInterface getCampaignStatusInterface() {
        return campaignStatusInterface;
    }

    /**
     * Creates the widget and adds it to the screen root only on the first MenuScreen seen since
     * construction or reset; on every menu screen it is then shown, and other screens are ignored.
     */
    public void checkCampaignTimerWidget(RootScreen screen) {
        final boolean isMenuScreen = screen instanceof MenuScreen;
        if (campaignTimerWidget == null && isMenuScreen) {
            campaignTimerWidget = new CampaignTimerWidget(screen.getStageBuilder(), this, screen);
            screen.getRoot().addActor(campaignTimerWidget);
        }

        if (isMenuScreen) {
            campaignTimerWidget.show();
        }
    }

    /**
     * The widget must already exist. Priority timers jump to the head of the widget's queue and
     * take over the display; others wait their turn, and a timer whose id is already queued is
     * dropped by the widget.
     */
    public void addTimerToCampaignTimerWidget(boolean isPriority, String id, long remainingSeconds, ClickListener clickListener, int campaignType) {
        CampaignTimerWidget.CampaignTimer timer = new CampaignTimerWidget.CampaignTimer(id, remainingSeconds, clickListener, campaignType);
        if (isPriority) {
            campaignTimerWidget.addTimerWithPriority(timer);
        } else {
            campaignTimerWidget.addTimer(timer);
        }
    }

    public void setSpecialOfferActive(boolean specialOfferActive) {
        isSpecialOfferActive = specialOfferActive;
    }

    /**
     * The popup is shown with priority before the flag for the campaign's type is set, so
     * isAnyCampaignPopupVisible turns true.
     */
    public void showCampaign(ICampaign campaign) {
        popupManager.showWithPriority(campaign.getPopup());
        switch (campaign.getType()) {
            case SPECIAL_OFFER:
                isSpecialOfferActive = true;
                break;
            case AUTO_CAMPAIGN:
                isAutoCampaignActive = true;
                break;
            case CAMPAIGN:
                isCampaignActive = true;
                break;
            default:
                break;
        }
    }

    public void showCampaignTimerWidget(RootScreen screen) {
        if (screen instanceof MenuScreen) {
            campaignTimerWidget.show();
        }
    }

    public void dismissCampaignTimer() {
        campaignTimerWidget.dismiss();
    }

    /**
     * Records the offer that starts a purchase; code picks which model
     * checkCampaignRelatedOnPurchaseEnd clears, and any other value clears none.
     */
    public void setPurchaseStarterOfferId(String purchaseStarterOfferId, long chipsBeforePurchase, int code) {
        this.purchaseStarterOfferId = purchaseStarterOfferId;
        this.purchaseStarterCampaignCode = code;
        this.chipsBeforePurchase = chipsBeforePurchase;
    }

    public void checkCampaignRelatedOnPurchaseEnd(CanakOkey game, PurchaseVerificationEvent event, RootScreen screen) {
        // Does nothing unless an offer purchase is pending.
        if (purchaseStarterOfferId != null) {
            if (event.isSuccessOrAlreadyVerified()) {
                // A purchase from an auto campaign (0) or special offer (1) removes the current
                // timer from the widget and clears that model; other codes only log the sale.
                if (purchaseStarterCampaignCode == 0) {
                    campaignTimerWidget.dismissFromQueue();
                    game.setAutoCampaignModel(null);
                } else if (purchaseStarterCampaignCode == 1) {
                    campaignTimerWidget.dismissFromQueue();
                    game.setSpecialOfferModel(null);
                }
                kontagentHelper.sendOfferBoughtEvent(purchaseStarterOfferId, event.getPurchaseSuccessEvent().getSku(), chipsBeforePurchase);
                // The code is reset only on success; after a failure it stays, but the cleared
                // offer id keeps this block from running until the next setPurchaseStarterOfferId.
                purchaseStarterCampaignCode = -1;
            }
            // Runs whether the purchase succeeded or not, bringing the widget back on a menu
            // screen.
            showCampaignTimerWidget(screen);
            purchaseStarterOfferId = null;
        }
    }

    public boolean isSpecialOfferPopupShown() {
        return isSpecialOfferPopupShown;
    }

    public void setSpecialOfferPopupShown(boolean specialOfferPopupShown) {
        isSpecialOfferPopupShown = specialOfferPopupShown;
    }

    public long getSpecialOfferStartingTime(String id) {
        // Epoch milliseconds, or -1 when the id was never added.
        return specialOfferStartingTimes.containsKey(id) ? specialOfferStartingTimes.get(id) : -1;
    }

    public void addSpecialOfferStartingTime(String id) {
        // A repeated id overwrites its earlier start time.
        specialOfferStartingTimes.put(id, System.currentTimeMillis());
    }

    public void addAutoCampaignStartingTime(String id) {
        autoCampaignStartingTimes.put(id, System.currentTimeMillis());
    }

    public long getAutoCampaignStartingTime(String id) {
        return autoCampaignStartingTimes.containsKey(id) ? autoCampaignStartingTimes.get(id) : -1;
    }

    public boolean isSpecialOfferActive() {
        return isSpecialOfferActive;
    }

    public boolean isAnyCampaignPopupVisible() {
        // True while any popup opened by showCampaign has not been dismissed;
        // setSpecialOfferActive, which the timer widget calls when a special offer countdown ends,
        // also clears the special offer part.
        return isCampaignActive || isSpecialOfferActive || isAutoCampaignActive;
    }

    /**
     * Hides the popup, runs its after-dismiss delegate only when asked to and one is set, clears
     * the matching flag, and last asks the notification manager to check notifications.
     */
    public void dismissCampaign(ICampaign campaign, boolean isDelegeteEnabled) {
        popupManager.hide(campaign.getPopup());
        if (isDelegeteEnabled && campaign.getAfterDismissDelegate() != null) {
            campaign.getAfterDismissDelegate().run();
        }
        switch (campaign.getType()) {
            case SPECIAL_OFFER:
                isSpecialOfferActive = false;
                break;
            case AUTO_CAMPAIGN:
                isAutoCampaignActive = false;
                break;
            case CAMPAIGN:
                isCampaignActive = false;
                break;
            default:
                break;
        }
        game.getNotificationManager().checkNotifications();
    }

    public enum CampaignType {
        SPECIAL_OFFER, AUTO_CAMPAIGN, CAMPAIGN
    }
}
