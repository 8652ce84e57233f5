/*
 * Shows a three-minute special offer with up to three chip packages and a live countdown. show()
 * works out how much of the 180 seconds remain from a per-user start time kept by the campaign
 * manager, recording that start on first display. If no time remains, it marks the offer inactive
 * instead of showing it. Otherwise it loads a fresh popup and fills the description, countdown and
 * packages, sorted by chip amount ascending into small, medium and large. It then sends an
 * offer-shown event with a new id and hands the popup to the campaign manager. Close and buy park
 * the remaining seconds in the campaign timer widget, whose click reopens the offer.
 */
package net.renroria.mobile.canakokey.core.popups;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.renroria.libgdx.stagebuilder.core.util.GdxUtils;
import net.renroria.mobile.android.inappbilling.ChipOfferContainer;
import net.renroria.mobile.android.newbilling.IabItem;
import net.renroria.mobile.android.util.TextUtils;
import net.renroria.mobile.canakokey.core.CanakOkey;
import net.renroria.mobile.canakokey.core.util.BuyButtonListener;
import net.renroria.mobile.canakokey.core.util.CampaignManager;
import net.renroria.mobile.canakokey.core.util.CanakUtils;
import net.renroria.mobile.canakokey.core.util.DateUtil;
import net.renroria.mobile.core.ui.popup.Popup;
import net.renroria.mobile.core.ui.popup.PopupManager;

public class SpecialOfferPopup implements ICampaign {

    private final CanakOkey game;
    private final PopupManager popupManager;
    private Popup popup;
    private BuyButtonListener buyButtonListener;
    private Runnable dismissListener;
    /**
     * Regenerated on every successful show() and sent with the offer-shown event.
     */
    private String uniqueKontagentId;

    @Override
    public Popup getPopup() {
        return this.popup;
    }

    @Override
    public CampaignManager.CampaignType getType() {
        return CampaignManager.CampaignType.SPECIAL_OFFER;
    }

    @Override
    public Runnable getAfterDismissDelegate() {
        return this.dismissListener;
    }

    /**
     * Seconds left, starting at 180. It is recomputed in show(), decremented by the countdown
     * action, and read when the timer widget is added.
     */
    long remainingTime = 180; // sec

    public long getRemainingTime() {
        return remainingTime;
    }

    public SpecialOfferPopup(CanakOkey game, PopupManager popupManager) {
        this.game = game;
        this.popupManager = popupManager;
    }

    private void populatePopupWithModel(ChipOfferContainer specialOfferModel) {
        if (popup != null && specialOfferModel != null) {
            Group root = this.popup.getVisual();
            this.popup.setName("SpecialOfferPopup");

            String firstName = "";
            if (game.getUserModel().getName() == null) {
                firstName = "";
            } else {
                firstName = game.getUserModel().getName().split(" ")[0];
            }

            String descText = game.getLocalizationManager().getString("special_offer_description", firstName);
            ((Label) root.findActor("description")).setText(descText);

            root.findActor("closeButton").addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // The remaining seconds go to the timer widget before the popup is dismissed
                    // with notification.
                    addTimerToCampaignTimerWidget();
                    SpecialOfferPopup.this.dismiss(true);
                }
            });

            List<IabItem> iabItemList = specialOfferModel.getPaymentItemList();
            List<Group> packageGroups = Arrays.asList(
                    (Group) root.findActor("smallPackage"),
                    (Group) root.findActor("mediumPackage"),
                    (Group) root.findActor("largePackage")
            );
            final Label countdownLabel = (Label) root.findActor("countdown");
            // The label shows zero rather than a negative time.
            countdownLabel.setText(DateUtil.toTimeString(Math.max(0, remainingTime)));
            countdownLabel.clearActions();
            // The delay comes before the run, so the first decrement happens one second after the
            // popup is filled. Clearing earlier actions keeps a single ticker running.
            countdownLabel.addAction(Actions.forever(Actions.delay(1,
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            --remainingTime;
                            countdownLabel.setText(DateUtil.toTimeString(Math.max(0, remainingTime)));
                            // At zero the action removes itself and dismisses with notification.
                            // No timer widget is added in this path.
                            if (remainingTime <= 0) {
                                countdownLabel.clearActions();
                                SpecialOfferPopup.this.dismiss(true);
                            }
                        }
                    }
                    )))
            );
            if (iabItemList == null) {
                this.game.getLog().d("No iab item found, failed to populate special offer");
            } else {
                // Sort list from small to large ie. asc.
                Collections.sort(iabItemList, new Comparator<IabItem>() {
                    @Override
                    public int compare(IabItem lhs, IabItem rhs) {
                        // Ascending order: chips 5000 and 20000 give -15000, so the smaller item
                        // fills "smallPackage" first. The model's list is sorted in place.
                        return (int) (lhs.getChip() - rhs.getChip());
                    }
                });
                final int size = packageGroups.size();
                for (int i = 0; i < size && i < iabItemList.size(); i++) {
                    final IabItem iabItem = iabItemList.get(i);
                    if (iabItem != null) {
                        this.populatePackageGroup(packageGroups.get(i), iabItem);
                        // Back-key handling is turned off as soon as any package is filled.
                        popup.setBackKeyHandleEnabled(false);
                    }
                }
            }
        }
    }

    /**
     * On first display (start time -1) the start is recorded and remainingTime keeps its current
     * value, 180 on a new instance. Otherwise, example: started 45 s ago gives 180 - 45 = 135, and
     * started 200 s ago gives -20, so show() deactivates the offer.
     */
    private void calculateRemainingTime() {
        String uid = this.game.getUserModel().getUserId();
        long startedTime = this.game.getCampaignManager().getSpecialOfferStartingTime(uid);
        if (startedTime == -1) {
            this.game.getCampaignManager().addSpecialOfferStartingTime(uid);
        } else {
            remainingTime = 180 - (System.currentTimeMillis() - startedTime) / 1000;
        }
    }

    private void populatePackageGroup(Group packageRoot, final IabItem iab) {
        TextButton buyButton = (TextButton) packageRoot.findActor("buyButton");
        buyButton.setText(CanakUtils.formatIabPriceWithCurrency(iab));
        buyButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                addTimerToCampaignTimerWidget();
                SpecialOfferPopup.this.dismiss(false);

                if (buyButtonListener != null) {
                    buyButtonListener.onClick(iab);
                }
            }
        });

        // A chip campaign shows old and new chip amounts. Otherwise the price-campaign group shows
        // the old price and the chip amount.
        if (iab.hasChipCampaign()) {
            final Group chipCampaignRoot = (Group) packageRoot.findActor("chipCampaign");
            chipCampaignRoot.setVisible(true);
            GdxUtils.findAndSetLabelText(chipCampaignRoot, "oldChip", TextUtils.formatChipsWithDot(iab.getDiscountChip()));
            GdxUtils.findAndSetLabelText(chipCampaignRoot, "newChip", TextUtils.formatChipsWithDot(iab.getChip()));
        } else {
            final Group priceCampaignRoot = (Group) packageRoot.findActor("priceCampaign");
            priceCampaignRoot.setVisible(true);
            GdxUtils.findAndSetLabelText(priceCampaignRoot, "oldPrice", CanakUtils.getOldPriceFrom(iab), true);
            GdxUtils.findAndSetLabelText(priceCampaignRoot, "newChip", TextUtils.formatChipsWithDot(iab.getChip()));
        }
    }



    public void show(Stage stageToShowIn) {
        if (game.getSpecialOfferModel() != null) {
            this.calculateRemainingTime();
            if (this.remainingTime <= 0) {
                // Once time has run out the offer is switched off and no popup is loaded.
                this.game.getCampaignManager().setSpecialOfferActive(false);
            } else {
                // A new popup is loaded on every show, so listeners and countdown actions from
                // earlier shows are not reused.
                this.popup = this.popupManager.get(stageToShowIn, "popup/specialOfferPopup.xml", true, false, 0);
                this.populatePopupWithModel(game.getSpecialOfferModel());
                uniqueKontagentId = game.getUserModel().getUserId() + System.currentTimeMillis();
                game.getKontagentHelper().sendOfferShownEvent(uniqueKontagentId, game.getSpecialOfferModel().getPaymentItemList());
                this.game.getCampaignManager().showCampaign(this);
            }
        }
    }

    public void dismiss(boolean notifyDismissEvent) {
        this.game.getCampaignManager().dismissCampaign(this, notifyDismissEvent);
    }

    public void setBuyListener(BuyButtonListener listener) {
        this.buyButtonListener = listener;
    }

    public void setDismissListener(Runnable listener) {
        this.dismissListener = listener;
    }

    public String getUniqueKontagentId() {
        return this.uniqueKontagentId;
    }

    private void addTimerToCampaignTimerWidget() {
        this.game.getCampaignManager().addTimerToCampaignTimerWidget(true, "specialOfferTimer", this.getRemainingTime(), new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                game.getCampaignManager().dismissCampaignTimer();
                // The offer is reopened in the root screen's stage, whatever stage it was first
                // shown in.
                show(game.getRootScreen().getStage());
            }
        },1);
    }
}
