/*
 * Builds the shop screen, which has a chips tab and a diamonds tab, and fills one button group per
 * purchasable item from the game's purchase lists. Clicking a passive tab image swaps which tab
 * content and tab images are visible. The optional "tournamentOffer" and "openTab" parameters pick
 * the tab that opens first. A tournament offer also greys out and blocks packs that cannot cover
 * its price or that are of the other currency. Item clicks go to the mediator's chip or diamond
 * purchase flow. Partner campaign buttons are set up only when the game reports Turkish.
 */
package net.renroria.mobile.canakokey.core.screens;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.List;
import java.util.Map;

import net.renroria.libgdx.stagebuilder.core.AbstractGame;
import net.renroria.libgdx.stagebuilder.core.util.GdxUtils;
import net.renroria.mobile.android.newbilling.IabItem;
import net.renroria.mobile.android.util.TextUtils;
import net.renroria.mobile.canakokey.core.mediators.RootMediator;
import net.renroria.mobile.canakokey.core.models.TournamentOfferModel;
import net.renroria.mobile.canakokey.core.models.TournamentUserModel;
import net.renroria.mobile.canakokey.core.partner.PartnerModel;
import net.renroria.mobile.canakokey.core.util.CanakUtils;

public class BuyChipsScreen extends RootScreen {

    /**
     * Content groups of the two tabs; the focus methods always show one and hide the other.
     */
    private Group buyChipsTab;
    private Group buyDiamondsTab;
    private Button leftCampaignButton;
    private Button rightCampaignButton;
    /**
     * Set only from the "tournamentOffer" parameter. While it is null, no item is disabled by the
     * offer checks.
     */
    private TournamentOfferModel offerModel;

    public BuyChipsScreen(AbstractGame game, RootMediator mediator, Map<String, Object> parameters) {
        super(game, mediator, parameters);
        initialize();
    }

    private void initialize() {
        buyChipsTab = (Group) findActor("buyChipsTab");
        buyDiamondsTab = (Group) findActor("buyGemsTab");
        final Image chipsTabImage = findImage("chipsTab");
        final Image diamondsTabImage = findImage("gemsTab");
        final Image chipsTabPassiveImage = findImage("chipsTabPassive");
        final Image diamondsTabPassiveImage = findImage("gemsTabPassive");

        // Both parameters may be present. "openTab" is applied second, so its tab wins. With
        // neither, tab visibility stays as the layout defines it.
        if (parameters.containsKey("tournamentOffer")) {
            offerModel = (TournamentOfferModel) getParameters().get("tournamentOffer");
            openRelatedTab(offerModel.getPaymentType(), chipsTabImage, diamondsTabImage, chipsTabPassiveImage, diamondsTabPassiveImage);
        }

        if (parameters.containsKey("openTab")) {
            TournamentUserModel.PaymentType tab = (TournamentUserModel.PaymentType) getParameters().get("openTab");
            openRelatedTab(tab, chipsTabImage, diamondsTabImage, chipsTabPassiveImage, diamondsTabPassiveImage);
        }

        // Swaps in the pack artwork before the item groups are filled. Both methods expect groups
        // "group_0" onward to exist in each tab.
        updateRegularChipItemButtonTextures();
        updateRegularDiamondItemButtonTextures();

        Label gemAmount = findLabel("gemAmount");
        Label chipAmount = findLabel("chipAmount");
        leftCampaignButton = findButton("leftCampaign");
        rightCampaignButton = findButton("rightCampaign");

        gemAmount.setText(game.getLocalizationManager().getString("buy_diamonds_tab_diamond_text", game.getUserModel().getDiamonds()));
        chipAmount.setText(game.getLocalizationManager().getString("buy_chips_tab_chip_text", TextUtils.formatChipsWithDolarSymbol(game.getUserModel().getChips())));
        GdxUtils.autoScaleLabel(gemAmount);
        GdxUtils.autoScaleLabel(chipAmount);

        // The fixed 0.8 scale is applied after the auto-scale call, so it is the last scale set on
        // both labels.
        chipAmount.setFontScale(.8f);
        gemAmount.setFontScale(.8f);

        chipsTabPassiveImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                focusToChipsTab(diamondsTabPassiveImage, diamondsTabImage, chipsTabImage);
            }
        });

        diamondsTabPassiveImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                focusToDiamondsTab(chipsTabPassiveImage, diamondsTabImage, chipsTabImage);
            }
        });

        findActor("backButton").addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                mediator.onBackButtonPressed();
                // The mediator is told about the press every time, but the screen only navigates
                // back when no purchase is pending. A pending purchase is shown by the loading
                // widget.
                if(!isLoadingWidgetVisible()){
                    game.backToPreviousScreen();
                }
            }
        });

        // Caps how many items are bound: at most 7 chip packs and 5 diamond packs, or fewer if the
        // lists are shorter.
        int countChips = Math.min(7, game.getPurchaseItems().size());
        int countDiamonds = Math.min(5, game.getDiamondItems().size());

        updateItemsAndSetItemListeners(countChips, buyChipsTab, game.getPurchaseItems(), false);
        updateItemsAndSetItemListeners(countDiamonds, buyDiamondsTab, game.getDiamondItems(), true);

        if (game.isTurkish()) {
            preparePartnerButtonsVisibility();
        }

    }

    /**
     * Only DIAMOND selects the diamonds tab. Every other value, including null, falls through to
     * the chips tab.
     */
    private void openRelatedTab(TournamentUserModel.PaymentType paymentType, Image chipsTabImage, Image diamondsTabImage, Image chipsTabPassiveImage, Image diamondsTabPassiveImage) {
        if (paymentType == TournamentUserModel.PaymentType.DIAMOND) {
            focusToDiamondsTab(chipsTabPassiveImage, diamondsTabImage, chipsTabImage);


        } else {
            focusToChipsTab(diamondsTabPassiveImage, diamondsTabImage, chipsTabImage);
        }
    }

    /**
     * The passive image of the inactive tab is shown so it can be clicked to switch back. The
     * active tab's own image is shown and the other tab's active image hidden.
     */
    private void focusToDiamondsTab(Image chipsTabPassiveImage, Image diamondsTabImage, Image chipsTabImage) {
        chipsTabPassiveImage.setVisible(true);
        diamondsTabImage.setVisible(true);
        chipsTabImage.setVisible(false);
        buyDiamondsTab.setVisible(true);
        buyChipsTab.setVisible(false);
    }

    private void focusToChipsTab(Image diamondsTabPassiveImage, Image diamondsTabImage, Image chipsTabImage) {
        diamondsTabPassiveImage.setVisible(true);
        diamondsTabImage.setVisible(false);
        chipsTabImage.setVisible(true);
        buyChipsTab.setVisible(true);
        buyDiamondsTab.setVisible(false);
    }

    /**
     * Binds items 0 to itemCount-1 to groups "group_0" and onward in tabGroup. For each item it
     * fills the amount labels (campaign or normal layout), the optional discount badge and the
     * price label. It may disable the group for the tournament offer and adds a purchase listener.
     * isDiamonds selects the label format (no "$"), the offer checks and the purchase flow.
     */
    private void updateItemsAndSetItemListeners(int itemCount, Group tabGroup, List<IabItem> items, final boolean isDiamonds) {
        if (items != null) {
            for (int i = 0; i < itemCount; i++) {
                final IabItem currIabItem = items.get(i);
                // A null item ends the whole loop, so items after it are neither labelled nor
                // clickable.
                if (currIabItem == null) {
                    log.d("BuyChipsScreen: Failed to update iab item, because it is null.");
                    return;
                }
                Group g = (Group) tabGroup.findActor("group_" + String.valueOf(i));
                final Button itemBtn = (Button) g.findActor("itemBtn");

                // Campaign items show the current amount next to the value from getDiscountChip;
                // other items show a single amount. Only the chosen group is made visible.
                if (currIabItem.hasChipCampaign()) {
                    Group chipsGroupOffer = (Group) g.findActor("chipsGroupOffer");
                    Label chipLabelNow = (Label) chipsGroupOffer.findActor("chipLabelNow");
                    Label chipLabelOld = (Label) chipsGroupOffer.findActor("chipLabelOld");
                    if (isDiamonds) {
                        chipLabelNow.setText(TextUtils.formatChipsWithDot(currIabItem.getChip()));
                        chipLabelOld.setText(TextUtils.formatChipsWithDot(currIabItem.getDiscountChip()));
                        // Greys a diamond pack when a diamond offer cannot be afforded even after
                        // buying it, or whenever the offer is priced in chips. Touchable.disabled
                        // on the group stops touches reaching the item button inside it.
                        if (isNotEnoughDiamondsForOffer(currIabItem) || isChipOfferModel()) {
                            g.findActor("itemDisabled").setVisible(true);
                            g.setTouchable(Touchable.disabled);
                        }
                    } else {
                        chipLabelNow.setText("$".concat(TextUtils.formatChipsWithDot(currIabItem.getChip())));
                        chipLabelOld.setText("$".concat(TextUtils.formatChipsWithDot(currIabItem.getDiscountChip())));
                        // Mirror of the diamond rule: chip packs are blocked by an unaffordable
                        // chip offer or by any diamond-priced offer.
                        if (isNotEnoughChipsForOffer(currIabItem) || isDiamondOfferModel()) {
                            g.findActor("itemDisabled").setVisible(true);
                            g.setTouchable(Touchable.disabled);
                        }
                    }
                    chipsGroupOffer.setVisible(true);
                } else {
                    Group chipsGroupNormal = (Group) g.findActor("chipsGroupNormal");
                    final Label chipLabel = (Label) chipsGroupNormal.findActor("chipLabel");
                    if (isDiamonds) {
                        chipLabel.setText(TextUtils.formatChipsWithDot(currIabItem.getChip()));
                        if (isNotEnoughDiamondsForOffer(currIabItem) || isChipOfferModel()) {
                            g.findActor("itemDisabled").setVisible(true);
                            g.setTouchable(Touchable.disabled);
                        }
                    } else {
                        chipLabel.setText("$".concat(TextUtils.formatChipsWithDot(currIabItem.getChip())));
                        if (isNotEnoughChipsForOffer(currIabItem) || isDiamondOfferModel()) {
                            g.findActor("itemDisabled").setVisible(true);
                            g.setTouchable(Touchable.disabled);
                        }
                    }
                    chipsGroupNormal.setVisible(true);
                }

                if (currIabItem.hasDiscount()) {
                    Group costGroupDiscount = (Group) g.findActor("costGroupDiscount");
                    final Label discountPercantage = (Label) costGroupDiscount.findActor("discountPercentage");
                    // The percent sign comes first and the fraction is cut off, e.g. 25.7 becomes
                    // "%25".
                    discountPercantage.setText("%" + ((int) currIabItem.getDiscountPercentage()));
                    final Actor patlangacText = costGroupDiscount.findActor("patlangac_text");
                    // rotateBy adds to the current rotation. Because this runs once per item while
                    // the screen is built, the text ends up tilted 20.5 degrees.
                    patlangacText.rotateBy(20.5f);
                    costGroupDiscount.setVisible(true);
                }
                setCostLabel(currIabItem, g);
                // Listeners are added even to disabled groups, but those groups do not pass
                // touches on, so the listener never fires for them.
                itemBtn.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        mediator.onButtonPressed();
                        if (isDiamonds) {
                            mediator.startDiamondPurchaseFlow(currIabItem);
                        } else {
                            mediator.startPurchaseFlow(currIabItem);
                        }
                    }
                });
            }
        } else {
            log.d("BuyChipsScreen: No purchase items found.");
        }
    }

    /**
     * These two helpers are exclusive: at most one is true, and both are false when there is no
     * offer.
     */
    private boolean isDiamondOfferModel() {
        return offerModel != null && offerModel.getPaymentType() == TournamentUserModel.PaymentType.DIAMOND;
    }

    private boolean isChipOfferModel() {
        return offerModel != null && offerModel.getPaymentType() == TournamentUserModel.PaymentType.CHIP;
    }

    private boolean isNotEnoughDiamondsForOffer(IabItem currIabItem) {
        // The pack's getChip amount is added to the current balance. Example: 30 diamonds plus a
        // 50 pack is 80, below a price of 100, so the pack is disabled. The same values with a 100
        // pack give 130, so it stays enabled.
        return (isDiamondOfferModel() && game.getUserModel().getDiamonds() + currIabItem.getChip() < offerModel.getPrice());
    }

    private boolean isNotEnoughChipsForOffer(IabItem currIabItem) {
        return (isChipOfferModel() && game.getUserModel().getChips() + currIabItem.getChip() < offerModel.getPrice());
    }


    private void setCostLabel(IabItem currIabItem, Group g) {
        Label costLabel = (Label) g.findActor("costLabel");
        costLabel.setText(CanakUtils.formatIabPriceWithCurrency(currIabItem));
    }

    /**
     * Sets regions "chips0" to "chips5" from Common.atlas on the first six chip groups. Each image
     * is resized to the region's natural size, keeping its centre where the layout put it.
     */
    private void updateRegularChipItemButtonTextures() {
        for (int i = 0; i < 6; i++) {
            Group g = (Group) buyChipsTab.findActor("group_" + String.valueOf(i));
            Image image = (Image) g.findActor("chipsImage");

            TextureRegionDrawable chipsImage = new TextureRegionDrawable(new TextureRegion(game.getAssetsInterface().getTextureAtlas("Common.atlas").findRegion("chips" + String.valueOf(i))));
            // Centering example: a 120-wide slot with an 80-wide region moves x right by
            // (120-80)/2 = 20 before the width is set to 80. Larger regions move it left.
            image.setX(image.getX() + (image.getWidth() - chipsImage.getMinWidth()) / 2);
            image.setY((image.getY() + ((image.getHeight() - chipsImage.getMinHeight())) / 2));
            image.setWidth(chipsImage.getMinWidth());
            image.setHeight(chipsImage.getMinHeight());
            image.setDrawable(chipsImage);
        }
    }

    private void updateRegularDiamondItemButtonTextures() {
        // Same centering as the chip tab, using regions "gem0" to "gem3" for the first four
        // diamond groups.
        for (int i = 0; i < 4; i++) {
            Actor diamondGroup = buyDiamondsTab.findActor("group_" + String.valueOf(i));
            Image image = (Image) ((Group) diamondGroup).findActor("chipsImage");

            TextureRegionDrawable chipsImage = new TextureRegionDrawable(new TextureRegion(game.getAssetsInterface().getTextureAtlas("Common.atlas").findRegion("gem" + String.valueOf(i))));
            image.setX(image.getX() + (image.getWidth() - chipsImage.getMinWidth()) / 2);
            image.setY((image.getY() + ((image.getHeight() - chipsImage.getMinHeight())) / 2));
            image.setWidth(chipsImage.getMinWidth());
            image.setHeight(chipsImage.getMinHeight());
            image.setDrawable(chipsImage);
        }
    }

    private void showCampaignButton(Button campaignButton) {
        // Size comes from the up drawable's natural size times the resolution multiplier, so the
        // partner artwork is not stretched to the layout size.
        campaignButton.setWidth(campaignButton.getStyle().up.getMinWidth() * game.getResolutionHelper().getSizeMultiplier());
        campaignButton.setHeight(campaignButton.getStyle().up.getMinHeight() * game.getResolutionHelper().getSizeMultiplier());
        campaignButton.setTouchable(Touchable.enabled);
        campaignButton.setVisible(true);
    }

    private void showRightCampaignButton() {
        final PartnerModel rightModel = game.getPartnerManager().getRightModel();

        // Drawables are looked up by partner name plus "right" and "rightH". If either is missing
        // the method returns, and the button stays as preparePartnerButtonsVisibility left it,
        // which is hidden.
        TextureRegionDrawable normalDrawable = game.getPartnerManager().getDrawable(rightModel.getName() + "right");
        TextureRegionDrawable hoverDrawable = game.getPartnerManager().getDrawable(rightModel.getName() + "rightH");

        if (normalDrawable == null || hoverDrawable == null) {
            return;
        }

        // Button.ButtonStyle takes (up, down, checked), so the "H" drawable is shown while the
        // button is pressed. There is no checked image.
        Button.ButtonStyle style = new Button.ButtonStyle(normalDrawable, hoverDrawable, null);
        rightCampaignButton.setStyle(style);
        showCampaignButton(rightCampaignButton);

        CanakUtils.setClickListener(rightCampaignButton, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                mediator.onButtonPressed();
                game.getPartnerInterface().openPartnerActivity(rightModel.getUrl());
            }
        });
    }

    private void showLeftCampaignButton() {
        final PartnerModel leftModel = game.getPartnerManager().getLeftModel();

        // Same lookup as the right button, with the "left" and "leftH" suffixes.
        TextureRegionDrawable normalDrawable = game.getPartnerManager().getDrawable(leftModel.getName() + "left");
        TextureRegionDrawable hoverDrawable = game.getPartnerManager().getDrawable(leftModel.getName() + "leftH");

        if (normalDrawable == null || hoverDrawable == null) {
            return;
        }

        Button.ButtonStyle style = new Button.ButtonStyle(normalDrawable, hoverDrawable, null);
        leftCampaignButton.setStyle(style);
        showCampaignButton(leftCampaignButton);

        CanakUtils.setClickListener(leftCampaignButton, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                mediator.onButtonPressed();
                game.getPartnerInterface().openPartnerActivity(leftModel.getUrl());
            }
        });
    }

    private void hideRightCampaignButton() {
        rightCampaignButton.setTouchable(Touchable.disabled);
        rightCampaignButton.setVisible(false);
    }

    private void hideLeftCampaignButton() {
        leftCampaignButton.setTouchable(Touchable.disabled);
        leftCampaignButton.setVisible(false);
    }

    /**
     * Both buttons are hidden first, so a partner that is missing, inactive or lacks artwork never
     * shows. Each active partner then reveals its own button.
     */
    public void preparePartnerButtonsVisibility() {
        hideLeftCampaignButton();
        hideRightCampaignButton();

        boolean isLeftActive = game.getPartnerManager().getLeftModel() != null && game.getPartnerManager().getLeftModel().isActive();
        boolean isRightActive = game.getPartnerManager().getRightModel() != null && game.getPartnerManager().getRightModel().isActive();

        if (isLeftActive && isRightActive) {
            showLeftCampaignButton();
            showRightCampaignButton();
        } else if (isRightActive) {
            showRightCampaignButton();
            hideLeftCampaignButton();
            // When only the right partner is active, its button takes the left slot's position so
            // no gap is left where the hidden left button sits.
            rightCampaignButton.setPosition(leftCampaignButton.getX(), leftCampaignButton.getY());
        } else if (isLeftActive) {
            showLeftCampaignButton();
            hideRightCampaignButton();
        } else {
            hideLeftCampaignButton();
            hideRightCampaignButton();
        }
    }

    @Override
    public boolean handleBackButton() {
        // If a purchase is in-process, loading widget is visible. In that period of time, back action
        // should not be handled.
        boolean isWaiting = false;
        // Returns true only while the loading widget is visible, and false otherwise.
        if (isLoadingWidgetVisible()) {
            log.d("Waiting for purchase event. Canceling back button.");
            isWaiting = true;
        }
        return isWaiting;
    }
}
