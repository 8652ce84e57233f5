/*
 * Supplies the rows of the table invitation list. Each row is a group built from an XML layout
 * that shows a user's name, chips, level, picture and invite button. getActor builds a row when
 * the list has none to reuse and otherwise refills a recycled one, and both paths go through
 * updateActor. Invite clicks go to the ITableInvitationListener, which is also asked whether a
 * user was already invited by hand. setItems swaps the data and tells the list widget to refresh.
 */
package net.renroria.mobile.canakokey.core.util;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.List;

import net.renroria.libgdx.stagebuilder.core.builder.StageBuilder;
import net.renroria.libgdx.stagebuilder.core.widgets.listwidget.ListWidgetAdapter;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.util.TextUtils;
import net.renroria.mobile.canakokey.core.CanakOkey;
import net.renroria.mobile.canakokey.core.model.TableInviteUserModel;
import net.renroria.mobile.canakokey.core.util.invitation.ITableInvitationListener;
import net.renroria.mobile.core.ui.widget.NetworkImage;

public class TableInvitationListAdapter extends ListWidgetAdapter<TableInviteUserModel> {
    /**
     * Static, so one builder is shared by every adapter instance and every row update.
     */
    private static StringBuilder stringBuilder = new StringBuilder();
    private final CanakOkey game;
    private final Logger logger;
    private final ITableInvitationListener tableInvitationListener;

    public TableInvitationListAdapter(CanakOkey game, StageBuilder stageBuilder, Logger logger, ITableInvitationListener tableInvitationListener) {
        super(stageBuilder);
        this.game = game;
        this.logger = logger;
        this.tableInvitationListener = tableInvitationListener;
    }

    @Override
    public Actor getActor(final int position, Actor actor) {
        // A null actor means there is no row to recycle. If building fails, the error is logged
        // and null is returned for that position.
        if (actor == null) {
            try {
                actor = initializeActor(position);
            } catch (Exception e) {
                logger.e("Unable to build tableInviteItem.: " + e.getMessage());
                actor = null;
            }
        } else {
            // A recycled row still shows the previous item's state, so updateActor is told to
            // reset it first.
            updateActor(position, (Group) actor, true);
        }

        return actor;
    }

    private Actor initializeActor(int position) throws Exception {
        Group actor;
        actor = stageBuilder.buildGroup("/invite/tableInviteItem.xml");
        updateActor(position, actor, false);
        return actor;
    }

    private Actor updateActor(int position, final Group actor, boolean recycled) {
        final TableInviteUserModel tableInviteUserModel = items.get(position);
        // Even positions use the dark background and odd ones the light one, so positions 0, 1, 2
        // give dark, light, dark.
        boolean useDarkBackground = position % 2 == 0;

        final Image darkBg = (Image) actor.findActor("darkBg");
        final Image lightBg = (Image) actor.findActor("lightBg");
        final Image silverBg = (Image) actor.findActor("silverBg");
        final Image goldBg = (Image) actor.findActor("goldBg");
        final NetworkImage profilePicture = (NetworkImage) actor.findActor("profilePicture");
        final TextButton playerLevel = (TextButton) actor.findActor("playerLevel");
        final Label nameLabel = (Label) actor.findActor("nameLabel");
        final Label chipLabel = (Label) actor.findActor("chipLabel");
        final Button inviteButton = (Button) actor.findActor("inviteButton");

        // The silver and gold branches below only turn one image on, so without hiding all four
        // here a row reused from a gold user would stay gold.
        if (recycled) {
            darkBg.setVisible(false);
            lightBg.setVisible(false);
            silverBg.setVisible(false);
            goldBg.setVisible(false);
            profilePicture.setDefaultDrawable();
        }

        // The row is named by the current user id, so a recycled row takes the new item's id.
        actor.setName(tableInviteUserModel.getUserId());
        stringBuilder = TextUtils.reuseStringBuilder(stringBuilder);
        nameLabel.setText(TextUtils.getShortName(tableInviteUserModel.getName()));

        stringBuilder = TextUtils.reuseStringBuilder(stringBuilder);
        chipLabel.setText(stringBuilder.append("$ ").append(tableInviteUserModel.getChips()));

        stringBuilder = TextUtils.reuseStringBuilder(stringBuilder);
        playerLevel.setText(stringBuilder.append(tableInviteUserModel.getLevel()).toString());

        // A user already in the manual invites gets a disabled button and every other user an
        // enabled one, which also clears a disabled state left on a recycled row.
        if (tableInvitationListener.checkManualInvite(tableInviteUserModel.getUserId())) {
            inviteButton.setDisabled(true);
        } else {
            inviteButton.setDisabled(false);
        }

        // No profile picture is requested for user ids starting with "-".
        if (!tableInviteUserModel.getUserId().startsWith("-")) {
            game.requestProfilePicture(tableInviteUserModel.getUserId(), profilePicture.getIdentifier());
        }

        // Clearing old listeners first stops a recycled row from also inviting its earlier users
        // when clicked.
        removeAdditionalListeners(inviteButton);
        inviteButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getAudioManager().playButtonSound();
                tableInvitationListener.inviteButtonClicked(tableInviteUserModel.getUserId());
                // Disabling right after the callback keeps the same row from sending a second
                // invite.
                inviteButton.setDisabled(true);
            }
        });

        // 13: silver status, 17: gold status
        if (tableInviteUserModel.getLoyalty() == 13 && tableInviteUserModel.isStatusVisible()) {
            silverBg.setVisible(true);
        } else if (tableInviteUserModel.getLoyalty() == 17 && tableInviteUserModel.isStatusVisible()) {
            goldBg.setVisible(true);
        } else if (useDarkBackground) {
            darkBg.setVisible(true);
            lightBg.setVisible(false);
        } else {
            darkBg.setVisible(false);
            lightBg.setVisible(true);
        }

        inviteButton.setVisible(true);
        return actor;
    }

    private void removeAdditionalListeners(Actor actor) {
        // Keep only the first listener so a recycled actor works like a newly created instance.
        while (actor.getListeners().size > 1) {
            actor.removeListener((EventListener) actor.getListeners().get(1));
        }
    }

    public void setItems(List<TableInviteUserModel> items) {
        // The list is kept by reference, not copied, and notifyDataSetChanged tells the widget
        // that the data changed.
        this.items = items;
        this.notifyDataSetChanged();
    }
}
