/*
 * Slides a timed chip-purchase offer panel in from above the screen. The constructor builds the
 * panel from a layout file and hooks up its close button. show picks the offer, wires the buy
 * button to the caller's listener, starts a per-second countdown from 120 and animates the panel
 * down. dismiss runs on close, on buy or when the countdown reaches zero, and slides the panel
 * back above the screen before hiding it.
 */
package net.renroria.mobile.canakokey.core.widgets;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.renroria.libgdx.stagebuilder.core.assets.ResolutionHelper;
import net.renroria.libgdx.stagebuilder.core.builder.StageBuilder;
import net.renroria.mobile.android.newbilling.IabItem;
import net.renroria.mobile.android.util.TextUtils;
import net.renroria.mobile.canakokey.core.util.BuyButtonListener;
import net.renroria.mobile.canakokey.core.util.CanakUtils;
import net.renroria.mobile.canakokey.core.util.DateUtil;

public class IngameChipOfferWidget extends WidgetGroup {
    /**
     * The countdown start value, in seconds, since the countdown decrements it once per second.
     */
    private static long twoMinutes = 120;

    private final ResolutionHelper resolutionHelper;
    private Group root;
    private TextButton buyButton;
    private Label chipAmount;
    private Label time;
    private long currentTimeInFocus = twoMinutes;

    public IngameChipOfferWidget(StageBuilder stageBuilder) {
        resolutionHelper = stageBuilder.getResolutionHelper();

        // A failed build leaves root null; initViews checks for this and skips all setup.
        try {
            root = stageBuilder.buildGroup("IngameChipOfferWidget.xml");
        } catch (Exception ignored) {
        }
        addActor(root);
        initViews();
    }

    private void initViews() {
        if (root != null) {
            setSize(root.getWidth(), root.getHeight());
            // The panel starts centered horizontally and above the top edge of the screen, out of
            // view.
            setPosition((resolutionHelper.getScreenWidth() - root.getWidth()) * 0.5f, resolutionHelper.getScreenHeight() + root.getHeight());
            root.findActor("closeButton").addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    dismiss();
                }
            });
            buyButton = (TextButton) root.findActor("buyButton");
            chipAmount = (Label) root.findActor("chipAmount");
            time = (Label) root.findActor("time");
        }
    }

    /**
     * Does nothing when the item list is null. The countdown runs as an action on the time label,
     * so clearing that label's actions first stops any countdown left over from an earlier show.
     */
    public void show(List<IabItem> iabItemList, final long tableBet, final BuyButtonListener listener) {
        final IabItem bestIabItem = findBestIabItem(iabItemList, tableBet);
        if (bestIabItem != null) {
            buyButton.setText(CanakUtils.formatIabPriceWithCurrency(bestIabItem));
            buyButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    dismiss();
                    listener.onClick(bestIabItem);
                }
            });
            chipAmount.setText(TextUtils.formatChipsWithDot(bestIabItem.getChip()));
            currentTimeInFocus = twoMinutes;
            time.setText(DateUtil.formatSecondsHHmmSS(currentTimeInFocus));
            time.clearActions();
            // Every second the count drops by one and is displayed. At zero, it queues an action
            // that clears the label's actions on a later act, which ends this forever loop, and
            // then dismisses the panel.
            time.addAction(Actions.forever(Actions.delay(1, Actions.run(new Runnable() {
                @Override
                public void run() {
                    currentTimeInFocus--;
                    time.setText(DateUtil.formatSecondsHHmmSS(currentTimeInFocus));
                    if (currentTimeInFocus <= 0) {
                        addClearActionsAction(time);
                        dismiss();
                    }
                }
            }))));

            // The target places the panel's top edge midway between the screen height and the game
            // area bounds' y. For example, with screen height 800, bounds y 0 and panel height
            // 200, toGoY is 200 and the top edge lands at 400.
            float toGoY = (resolutionHelper.getScreenHeight() + resolutionHelper.getGameAreaBounds().y) * 0.5f - getHeight();
            // The panel is reset to two panel heights above the screen, so the drop always begins
            // out of view even after an earlier slide.
            setPosition(getX(), resolutionHelper.getScreenHeight() + getHeight() * 2);
            clearActions();
            addAction(Actions.sequence(Actions.show(), Actions.moveTo(getX(), toGoY, 0.7f, new Interpolation.SwingOut(1f))));
        }
    }


    private void addClearActionsAction(final Actor actor) {
        actor.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                actor.clearActions();
            }
        }));
    }

    /**
     * Sorts the caller's list in place by ascending chip count. A non-null empty list reaches
     * get(-1), which throws IndexOutOfBoundsException.
     */
    private IabItem findBestIabItem(List<IabItem> iabItemList, long tableBet) {
        if (iabItemList != null) {
            Collections.sort(iabItemList, new Comparator<IabItem>() {
                @Override
                public int compare(IabItem lhs, IabItem rhs) {
                    return Long.compare(lhs.getChip(), rhs.getChip());
                }
            });

            // first offer with more chips than the table bet, otherwise the largest one
            for (IabItem item : iabItemList) {
                // The comparison is strict. With offers of 1000, 5000 and 20000 chips, a bet of
                // 5000 picks 20000, and a bet of 30000 also falls through to 20000.
                if (item.getChip() > tableBet) {
                    return item;
                }
            }
            return iabItemList.get(iabItemList.size() - 1);
        }
        return null;
    }

    /**
     * clearActions stops any slide-in that is still running. The panel then moves to the same
     * off-screen height that show starts from, and is hidden.
     */
    public void dismiss() {
        clearActions();
        addAction(Actions.sequence(Actions.moveTo(getX(), resolutionHelper.getScreenHeight() + getHeight() * 2, 0.7f, new Interpolation.SwingIn(1f)), Actions.hide()));
    }
}
