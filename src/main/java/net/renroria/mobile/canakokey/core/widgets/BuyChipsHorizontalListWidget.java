/*
 * Builds an in-game chip shop popup: a full-width panel built from popup XML that holds a
 * horizontally scrolling row of purchase items. Each item comes from its own XML template and is
 * filled from the game's IabItem list. The constructor fixes a table of old reference prices per
 * currency, then runs init, which sizes the panel to the screen and fills the row. Clicks on an
 * item or on the close button go to the single Listener set through setListener. show and hide
 * slide the whole widget down into view and back up.
 */
package net.renroria.mobile.canakokey.core.widgets;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.renroria.libgdx.stagebuilder.core.builder.StageBuilder;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.newbilling.IabItem;
import net.renroria.mobile.android.util.TextUtils;
import net.renroria.mobile.canakokey.core.CanakOkey;
import net.renroria.mobile.canakokey.core.util.CanakUtils;

public class BuyChipsHorizontalListWidget extends WidgetGroup {

    private final StageBuilder stageBuilder;
    private final CanakOkey game;
    private HorizontalGroup horizontalGroup;
    private ScrollPane scrollPane;
    private Group root;
    private Listener listener;
    private final Logger logger;

    /**
     * Maps a currency code to old prices indexed by item position; an entry of 0 means no old
     * price. E.g. USD at position 3 gives 17.9.
     */
    private final Map<String, List<Double>> hardcodedCurrenciesToOldPricesMap;

    public BuyChipsHorizontalListWidget(final CanakOkey game, final StageBuilder stageBuilder) {
        this.stageBuilder = stageBuilder;
        this.game = game;
        this.logger = game.getLog();
        this.hardcodedCurrenciesToOldPricesMap = new HashMap<String, List<Double>>(3);

        hardcodedCurrenciesToOldPricesMap.put("USD", Arrays.asList(0D, 4.9D, 8.9D, 17.9D, 49.9D, 129.9D, 249.9D));
        hardcodedCurrenciesToOldPricesMap.put("TRY", Arrays.asList(0D, 24.99D, 44.99D, 89.99D, 129.99D, 249.99D, 449.90D));
        hardcodedCurrenciesToOldPricesMap.put("EUR", Arrays.asList(0D, 3.9D, 7.9D, 14.9D, 39.9D, 99.9D, 229.9D));

        // init reads the price table, so the puts above must come first.
        init();
    }

    private void init() {
        try {
            // If the popup cannot be built, the error is logged and the rest of the setup is
            // skipped, leaving the widget with no children.
            root = stageBuilder.buildGroup("popup/ingameBuyChipsPopup.xml");
        } catch (Exception e) {
            e.printStackTrace();
            logger.e("BuyChipsHorizontalListWidget", e);
            return;
        }

        Actor closeButton = root.findActor("closeButtonGroup");
        // The listener field is read at click time, so setListener can be called after
        // construction.
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(final InputEvent event, final float x, final float y) {
                super.clicked(event, x, y);
                if (listener != null) {
                    listener.onClosed();
                }
            }
        });

        final float positionMultiplier = game.getResolutionHelper().getPositionMultiplier();

        horizontalGroup = new HorizontalGroup();


        scrollPane = new ScrollPane(horizontalGroup);
        // Scrolling is allowed on the x axis only.
        scrollPane.setScrollingDisabled(false, true);
        // The bounds are fixed design-space values scaled by the position multiplier;
        // fillScreenDimensions later widens the pane.
        scrollPane.setBounds(56 * positionMultiplier, 17 * positionMultiplier, 733 * positionMultiplier, 117 * positionMultiplier);
        horizontalGroup.setWidth(scrollPane.getWidth());
        horizontalGroup.setHeight(scrollPane.getHeight());

        root.addActor(scrollPane);

        // Must run after the scroll pane exists, because it resizes the pane.
        fillScreenDimensions();
        populateScrollPane();
        addActor(root);
    }

    private void populateScrollPane() {
        final List<IabItem> iabItems = game.getPurchaseItems();
        if (iabItems == null) {
            logger.d("BuyChipsHorizontalListWidget: No purchase items found.");
            return;
        }

        // At most seven items are shown, the same as the number of entries in each old price list.
        final int size = Math.min(iabItems.size(), 7);
        // Items are added from the highest index down, so with seven or more items index 6 sits
        // leftmost and index 0 rightmost. A failing item is logged and skipped, and the remaining
        // items are still added.
        for (int i = size - 1; i >= 0; i--) {
            try {
                Group root = stageBuilder.buildGroup("popup/ingameBuyChipsPopupItem.xml");
                horizontalGroup.addActor(populateButton(root, iabItems.get(i), i));
            } catch (Exception e) {
                e.printStackTrace();
                logger.e("BuyChipsHorizontalListWidget", e);
            }
        }
    }

    /**
     * position is the item's list index. It selects the chip sprite purchaseItem plus position,
     * the old price entry, and the stripe label.
     */
    private Actor populateButton(final Actor root, final IabItem iab, final int position) {
        // Get actor groups
        Group rootGroup = (Group) root;

        Group campaignGroup = (Group) rootGroup.findActor("campaignGroup");
        Group redStripeGroup = (Group) rootGroup.findActor("redStripeGroup");
        Group priceGroup = (Group) rootGroup.findActor("priceGroup");
        // Set chip sprite

        Image chip = (Image) rootGroup.findActor("chip");

        // The chip is drawn at 85% of the sprite's size and centered. E.g. an item group 200 wide
        // and a sprite 100 wide give width 85 at x (200 - 85) * 0.5 = 57.5.
        float coefficient = 0.85f;

        SpriteDrawable spriteDrawable = new SpriteDrawable(game.getAssetsInterface().getTextureAtlas("BoardScreen.atlas").createSprite("purchaseItem" + position));


        chip.setDrawable(spriteDrawable);
        float minHeight = spriteDrawable.getMinHeight() * coefficient;
        float minWidth = spriteDrawable.getMinWidth() * coefficient;

        chip.setBounds((rootGroup.getWidth() - minWidth) * 0.5f, (rootGroup.getHeight() - minHeight) * 0.5f, minWidth, minHeight);

        // Campaign items show the discount and new chip counts with the price, and hide the
        // regular price group.
        if (iab.hasChipCampaign()) {
            campaignGroup.setVisible(true);
            priceGroup.setVisible(false);

            ((Label) campaignGroup.findActor("campaignOldChips")).setText(TextUtils.formatChipsWithDot(iab.getDiscountChip()));
            ((Label) campaignGroup.findActor("campaignNewChips")).setText(TextUtils.formatChipsWithDot(iab.getChip()));
            ((Label) campaignGroup.findActor("campaignPrice")).setText(CanakUtils.formatIabPriceWithCurrency(iab));
        } else {
            campaignGroup.setVisible(false);
            priceGroup.setVisible(true);

            ((Label) priceGroup.findActor("chipAmount")).setText(TextUtils.formatChipsWithDot(iab.getChip()));

            // Handle old price availability
            Label oldPriceLabel = (Label) priceGroup.findActor("oldPrice");
            Label newPriceLabel = (Label) priceGroup.findActor("newPrice");

            String iabCurrencyCode = iab.getCurrencyCode();

            // An old price is used only when the currency is in the table, the position is inside
            // its list, and the entry is not 0.
            boolean useOldPrice = iabCurrencyCode != null
                    && hardcodedCurrenciesToOldPricesMap.containsKey(iabCurrencyCode)
                    && position < hardcodedCurrenciesToOldPricesMap.get(iabCurrencyCode).size()
                    && hardcodedCurrenciesToOldPricesMap.get(iabCurrencyCode).get(position) != 0;

            // Position 0 never shows an old price. In that case the label and its stripe are
            // hidden and the new price is centered.
            if (position == 0 || !useOldPrice) {
                oldPriceLabel.setVisible(false);
                ((Actor) rootGroup.findActor("oldPriceStripe")).setVisible(false);
                newPriceLabel.setAlignment(Align.center);
            } else {
                String formatItemPrice = TextUtils.formatItemPrice(hardcodedCurrenciesToOldPricesMap.get(iabCurrencyCode).get(position));
                // Shown as the currency code followed by the formatted old price, e.g. EUR with
                // 14.9 at position 3.
                oldPriceLabel.setText(iab.getCurrencyCode().concat(formatItemPrice));
            }

            newPriceLabel.setText(CanakUtils.formatIabPriceWithCurrency(iab));
        }

        // Positions 4 and 6 get a red stripe with the localized most_popular and best_value
        // labels; every other position hides the stripe.
        if (position == 4) {
            redStripeGroup.setVisible(true);
            Label redStripeLabel = (Label) redStripeGroup.findActor("redStripeLabel");
            redStripeLabel.setText(game.getLocalizationService().getString("most_popular"));

        } else if (position == 6) {
            redStripeGroup.setVisible(true);
            ((Label) redStripeGroup.findActor("redStripeLabel")).setText(game.getLocalizationService().getString("best_value"));
        } else {
            redStripeGroup.setVisible(false);
        }

        // Attach listener
        rootGroup.findActor("button").addListener(new ClickListener() {
            @Override
            public void clicked(final InputEvent event, final float x, final float y) {
                super.clicked(event, x, y);
                // Each item reports its own IabItem, captured when the item was built.
                if (listener != null) {
                    listener.onClicked(iab);
                }
            }
        });

        return root;
    }

    private void fillScreenDimensions() {
        float width = game.getWidth();
        // diff is how much the panel grows to reach the game width, and the scroll pane widens by
        // the same amount. E.g. game width 1280 and panel width 800 widen the pane by 480.
        float diff = width - root.getWidth();

        root.setWidth(game.getWidth());
        root.findActor("bg").setWidth(root.getWidth());

        scrollPane.setWidth(scrollPane.getWidth() + diff);

        // Places the panel so its top edge sits at the game's height.
        root.setY(game.getHeight() - root.getHeight());
    }


    public void setListener(final Listener listener) {
        this.listener = listener;
    }

    public void show() {
        // Starts 1.2 panel heights above its rest position and drops to 0,0 in 0.6 s. clearActions
        // stops a running hide, so hide's final step cannot make the widget invisible again.
        setPosition(0f, 1.2f * root.getHeight());
        clearActions();

        addAction(Actions.moveTo(0, 0, 0.6f, Interpolation.swingOut));
        setVisible(true);
    }

    public void hide() {
        clearActions();

        // After sliding up in 0.4 s, the widget is hidden and the notification manager checks for
        // pending notifications.
        addAction(Actions.sequence(Actions.moveTo(0, 1.2f * root.getHeight(), 0.4f, Interpolation.swingIn), Actions.run(new Runnable() {
            @Override
            public void run() {
                setVisible(false);
                game.getNotificationManager().checkNotifications();
            }
        })));
    }

    /**
     * Implemented by the popup's owner to handle a chosen purchase item and the close button.
     */
    public interface Listener {
        void onClicked(IabItem item);

        void onClosed();
    }
}
