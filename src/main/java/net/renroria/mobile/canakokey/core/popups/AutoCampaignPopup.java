/*
 * Shows a timed auto-campaign purchase offer built from the game's auto-campaign model. The
 * constructor loads the layout and fills it once. It takes the campaign's countdown minus the
 * seconds since the stored per-user start time and fixes an absolute finishing time from that. A
 * forever action on the loading-bar image ticks the countdown every second, updating the label and
 * the scissored bar, and dismisses through the campaign manager at zero. Closing or buying parks
 * the remaining seconds in the campaign timer widget. Clicking that widget calls show(), which
 * recomputes the seconds left from the same finishing time.
 */
package net.renroria.mobile.canakokey.core.popups;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.Arrays;
import java.util.List;

import net.renroria.libgdx.stagebuilder.core.util.GdxUtils;
import net.renroria.mobile.android.inappbilling.AutoCampaignModel;
import net.renroria.mobile.android.inappbilling.CampaignModel;
import net.renroria.mobile.android.newbilling.IabItem;
import net.renroria.mobile.android.util.TextUtils;
import net.renroria.mobile.canakokey.core.CanakOkey;
import net.renroria.mobile.canakokey.core.util.BuyButtonListener;
import net.renroria.mobile.canakokey.core.util.CampaignManager;
import net.renroria.mobile.canakokey.core.util.CanakUtils;
import net.renroria.mobile.canakokey.core.util.DateUtil;
import net.renroria.mobile.core.ui.popup.Popup;
import net.renroria.mobile.core.ui.popup.PopupManager;
import net.renroria.mobile.core.ui.widget.ScissorWidget;

public class AutoCampaignPopup implements ICampaign {

    private final CanakOkey game;
    private final Popup popup;
    private ScissorWidget loadingBar;
    private BuyButtonListener buyButtonListener;
    private Runnable dismissListener;
    private Label timeText;
    private final PopupManager popupManager;
    private long countdown = 0;
    /**
     * Captured at construction and used only as the base for finishingTime.
     */
    private long countDownStartTime = System.currentTimeMillis();
    /**
     * Wall-clock millis at which the offer ends. It is set once in populatePopupWithModel and read
     * by show() to resync the countdown.
     */
    private long finishingTime;
    /**
     * Regenerated on every successful show() and sent with the offer-shown event.
     */
    private String uniqueKontagentId;
    @Override
    public Runnable getAfterDismissDelegate() {
        return dismissListener;
    }

    @Override
    public Popup getPopup() {
        return popup;
    }

    @Override
    public CampaignManager.CampaignType getType() {
        return CampaignManager.CampaignType.AUTO_CAMPAIGN;
    }

    public AutoCampaignPopup(CanakOkey game, PopupManager popupManager, Stage stage) {
        this.game = game;
        this.popupManager = popupManager;
        // The popup may come back null, and populatePopupWithModel then does nothing.
        this.popup = popupManager.get(stage, "popup/autoCampaignPopup.xml", true, false, 0);
        populatePopupWithModel(game.getAutoCampaignModel());
    }

    private void populatePopupWithModel(AutoCampaignModel model) {
        if (popup != null && model != null) {
            final CampaignModel campaignModel = model.getCampaignModel();
            final IabItem iab = model.getIabItem();
            if (campaignModel != null && iab != null) {
                Group root = popup.getVisual();

                countdown = campaignModel.getCountdown();
               long startedTime = this.game.getCampaignManager().getAutoCampaignStartingTime(this.game.getUserModel().getUserId());
               // Example: a 3600 s countdown that started 600 s ago leaves 3000 s, so
               // finishingTime is construction time plus 3,000,000 ms.
               countdown -= (System.currentTimeMillis() - startedTime) / 1000;
               finishingTime = countDownStartTime + countdown * 1000;

                // An expired offer is dismissed without a dismiss event and nothing else is set
                // up. finishingTime is then no later than now, so a later show() finds no time
                // left and does nothing.
                if (countdown <= 0) {
                    dismiss(false);
                    return;
                }

                // A chip campaign shows both new and old chip amounts; otherwise only the single
                // chip amount label is made visible.
                if (iab.hasChipCampaign()) {
                    root.findActor("chipAmountDiscountGroup").setVisible(true);
                    GdxUtils.findAndSetLabelText(root, "chipAmountNew", TextUtils.formatChipsWithDot(iab.getChip()), true);
                    GdxUtils.findAndSetLabelText(root, "chipAmountOld", TextUtils.formatChipsWithDot(iab.getDiscountChip()), true);
                } else {
                    GdxUtils.findAndSetLabelText(root, "chipAmountSingle", TextUtils.formatChipsWithDot(iab.getChip()), true).setVisible(true);
                }

                timeText = (Label) root.findActor("remainingTime");
                Image loadingBarImage = (Image) root.findActor("loadingBar");
                loadingBar = new ScissorWidget.Builder().build(loadingBarImage);
                // Clearing earlier actions keeps a single ticker driving the countdown.
                loadingBarImage.clearActions();
                // The run comes before the delay, so the first tick fires on the next stage
                // update. After that it fires once per second of stage time. Because ticks only
                // advance while the stage acts, show() resyncs countdown from finishingTime.
                loadingBarImage.addAction(Actions.forever(Actions.sequence(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        tickCountdown();
                    }
                }), Actions.delay(1))));

                GdxUtils.findAndSetLabelText(root, "priceAmountOld", CanakUtils.getOldPriceFrom(iab), true);

                Label price = (Label) root.findActor("priceAmountNew");
                price.setText(CanakUtils.formatIabPriceWithCurrency(iab));
                GdxUtils.autoScaleLabel(price);

                // With no discount, the discount group, old price, strike line and badge are
                // hidden and the new price moves up 12 units scaled by the resolution multiplier.
                if (iab.getDiscountPercentage() <= 0) {
                    root.findActor("discountGroup").setVisible(false);
                    root.findActor("priceAmountOld").setVisible(false);
                    root.findActor("discountLineChip").setVisible(false);
                    root.findActor("discountBadge").setVisible(false);
                    price.setY(price.getY() + 12 * game.getResolutionHelper().getPositionMultiplier());
                } else {
                    // The discount percentage is truncated to an int before rounding.
                    int discountRounded = CanakUtils.roundToTheNearestMultiple((int) iab.getDiscountPercentage(), 5);
                    GdxUtils.findAndSetLabelText(root, "discountPercentage", "%" + discountRounded, true);
                }

                root.findActor("closeButton").addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        // The remaining seconds go to the timer widget before the dismiss, which
                        // notifies listeners.
                        addTimerToCampaignTimerWidget();
                        AutoCampaignPopup.this.dismiss(true);
                    }
                });

                root.findActor("buyButton").addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        addTimerToCampaignTimerWidget();
                        // A purchase dismisses without the dismiss event and then hands the IAB
                        // item to the buy listener, if one is set.
                        AutoCampaignPopup.this.dismiss(false);
                        if (buyButtonListener != null) {
                            buyButtonListener.onClick(iab);
                        }
                    }
                });

                // The back key is disabled, so the popup closes only through its buttons or the
                // timeout.
                popup.setBackKeyHandleEnabled(false);
            }
        }
    }

    private void tickCountdown() {
        countdown--;
        if (countdown <= 0) {
            dismiss(false);
        } else {
            setLoadingBarAndText();
        }
    }

    private void setLoadingBarAndText() {
        timeText.setText(DateUtil.toTimeString(countdown));
        // Round the bar up to the next 0.1 of a day
        float loadingBarValue = (float) Math.ceil((countdown / (24f * 60f * 60f)) * 10f) / 10f;

        // Example: 30000 s / 86400 = 0.347, times 10 and ceiled gives 4, so 0.4. The bar is then
        // clipped by 0.6 from the right.
        loadingBar.setRightPercent(1f - loadingBarValue);
    }


    public void show() {
        // Seconds left are measured against the fixed finishingTime, not the ticked counter.
        // Nothing is shown once it reaches zero or the model is gone.
        long newCountdown = (finishingTime - System.currentTimeMillis()) / 1000;
        if (popup != null && game.getAutoCampaignModel() != null && newCountdown > 0) {
            // User id and current millis are joined as strings, making a new id per display.
            uniqueKontagentId = game.getUserModel().getUserId() + System.currentTimeMillis();
            List<IabItem> iabItem = Arrays.asList(game.getAutoCampaignModel().getIabItem());
            game.getKontagentHelper().sendOfferShownEvent(uniqueKontagentId, iabItem);
           countdown = newCountdown;
           setLoadingBarAndText();

            game.getCampaignManager().showCampaign(this);
        }
    }

    public void addTimerToCampaignTimerWidget() {
        // Registers the current seconds left. Clicking the widget dismisses the timer and reopens
        // this same instance through show().
        game.getCampaignManager().addTimerToCampaignTimerWidget(false, "autoCampaignTimer", getCountdown(), new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                game.getCampaignManager().dismissCampaignTimer();
                show();
            }
        }, 0);
    }

    /**
     * The flag is passed straight to the campaign manager to choose whether the dismiss event is
     * reported.
     */
    private void dismiss(boolean notifyDismissEvent) {
        this.game.getCampaignManager().dismissCampaign(this, notifyDismissEvent);
    }

    public long getCountdown() {
        return countdown;
    }

    public String getUniqueKontagentId(){
        return this.uniqueKontagentId;
    }

    public void setBuyListener(BuyButtonListener listener) {
        buyButtonListener = listener;
    }

    public void setDismissListener(Runnable listener) {
        dismissListener = listener;
    }
}
