/*
 * Shows a seasonal campaign offer with up to three chip packages. show() acts only when the game
 * has a campaign model. It then loads a fresh popup layout, fills it, and hands it to the campaign
 * manager. Filling needs a non-empty payment item list whose first item names a campaign. That
 * name picks the localized description key. The items, sorted by chip amount descending, fill the
 * large, medium and small groups in that order. Close and buy both dismiss with notification, and
 * buy then forwards the item to the buy listener.
 */
package net.renroria.mobile.canakokey.core.popups;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.renroria.libgdx.stagebuilder.core.util.GdxUtils;
import net.renroria.mobile.android.newbilling.IabItem;
import net.renroria.mobile.android.util.TextUtils;
import net.renroria.mobile.canakokey.core.CanakOkey;
import net.renroria.mobile.canakokey.core.model.CampaignOfferModel;
import net.renroria.mobile.canakokey.core.util.BuyButtonListener;
import net.renroria.mobile.canakokey.core.util.CampaignManager;
import net.renroria.mobile.canakokey.core.util.CanakUtils;
import net.renroria.mobile.core.ui.popup.Popup;
import net.renroria.mobile.core.ui.popup.PopupManager;

public class CampaignOfferPopup implements ICampaign {

    private final PopupManager popupManager;
    private final CanakOkey game;
    private final Stage stage;
    /**
     * Null until show() loads the layout.
     */
    private Popup popup;
    private BuyButtonListener buyButtonListener;
    private Runnable dismissListener;

    public CampaignOfferPopup(CanakOkey game, PopupManager popupManager, Stage stage) {
        this.game = game;
        this.popupManager = popupManager;
        this.stage = stage;
    }

    public void dismiss() {
        this.game.getCampaignManager().dismissCampaign(this, true);
    }

    @Override
    public Popup getPopup() {
        return this.popup;
    }

    @Override
    public CampaignManager.CampaignType getType() {
        return CampaignManager.CampaignType.CAMPAIGN;
    }

    @Override
    public Runnable getAfterDismissDelegate() {
        return dismissListener;
    }

    /**
     * Sets the buy button's label to the formatted price. The chip-campaign group is always made
     * visible here, showing old and new chip amounts regardless of hasChipCampaign.
     */
    private void populatePackageGroup(Group packageRoot, final IabItem iab) {
        TextButton buyButton = (TextButton) packageRoot.findActor("buyButton");
        buyButton.setText(CanakUtils.formatIabPriceWithCurrency(iab));
        buyButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                dismiss();

                if (buyButtonListener != null) {
                    buyButtonListener.onClick(iab);
                }
            }
        });
        final Group chipCampaignRoot = (Group) packageRoot.findActor("chipCampaign");
        chipCampaignRoot.setVisible(true);
        GdxUtils.findAndSetLabelText(chipCampaignRoot, "oldChip", TextUtils.formatChipsWithDot(iab.getDiscountChip()));
        GdxUtils.findAndSetLabelText(chipCampaignRoot, "newChip", TextUtils.formatChipsWithDot(iab.getChip()));
    }

    public void populatePopupWithModel(CampaignOfferModel model) {
        if (popup != null && model != null) {
            // Returns without filling anything when there are no items or the first item has no
            // campaign name.
            if (model.getPaymentItemList().size() == 0 || model.getPaymentItemList().get(0).getCampaign() == null || model.getPaymentItemList().get(0).getCampaign().isEmpty()) {
                return;
            }
            Group root = popup.getVisual();
            popup.setName("CampaignOfferPopup");

            String firstName = "";
            if (game.getUserModel().getName() == null) {
                firstName = "";
            } else {
                // Uses the first space-separated word of the user's name; a null name gives "".
                firstName = game.getUserModel().getName().split(" ")[0];
            }

            String campaignType = model.getPaymentItemList().get(0).getCampaign();
            // The three known types are lowercased, so "Feast" becomes key
            // "campaign_offer_description_feast". Any other value is used with its case unchanged.
            if (campaignType.equalsIgnoreCase("FEAST")) {
                campaignType = "FEAST".toLowerCase();
            } else if (campaignType.equalsIgnoreCase("NEWYEAR")) {
                campaignType = "NEWYEAR".toLowerCase();
            } else if (campaignType.equalsIgnoreCase("VALENTINE_DAY")) {
                campaignType = "VALENTINE_DAY".toLowerCase(Locale.ROOT);
            }

            String descText = game.getLocalizationManager().getString("campaign_offer_description_" + campaignType, firstName);
            ((Label) root.findActor("description")).setText(descText);

            root.findActor("closeButton").addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Unlike the buy button, this listener does not call super.clicked before
                    // dismissing.
                    dismiss();
                }
            });

            List<IabItem> iabItemList = model.getPaymentItemList();
            List<Group> packageGroups = Arrays.asList(
                    (Group) root.findActor("largePackage"),
                    (Group) root.findActor("mediumPackage"),
                    (Group) root.findActor("smallPackage")
            );
            // This offer has no countdown, so the countdown actor is always hidden.
            root.findActor("countdown").setVisible(false);
            if (iabItemList == null) {
                this.game.getLog().d("No iab item found, failed to populate feast offer");
            } else {
                // Sort list from large to small ie. desc.
                Collections.sort(iabItemList, new Comparator<IabItem>() {
                    @Override
                    public int compare(IabItem lhs, IabItem rhs) {
                        // Sorts the list returned by the model in place. Example: chips 5000 and
                        // 20000 give rhs minus lhs = 15000, so the larger item comes first.
                        return (int) (rhs.getChip() - lhs.getChip());
                    }
                });
                final int size = packageGroups.size();
                // Items beyond the three groups are ignored, and groups without an item keep their
                // layout defaults.
                for (int i = 0; i < size && i < iabItemList.size(); i++) {
                    final IabItem iabItem = iabItemList.get(i);
                    if (iabItem != null) {
                        populatePackageGroup(packageGroups.get(i), iabItem);
                        // Back-key handling is turned off as soon as any package is filled.
                        popup.setBackKeyHandleEnabled(false);
                    }
                }
            }
        }
    }

    public void setBuyListener(BuyButtonListener listener) {
        buyButtonListener = listener;
    }

    public void setDismissListener(Runnable listener) {
        dismissListener = listener;
    }

    public void show() {
        CampaignOfferModel campaignOfferModel = this.game.getCampaignModel();
        if (campaignOfferModel != null) {
            // A new popup is loaded on every show, so listeners from earlier shows do not pile up.
            this.popup = this.popupManager.get(this.stage, "popup/specialOfferPopup.xml", true, false, 0);
            this.populatePopupWithModel(this.game.getCampaignModel());
            this.game.getCampaignManager().showCampaign(this);
        }
    }

}
