/*
 * Supplies one row actor per friend to a list widget, building rows from the FriendsListItem.xml
 * layout or refreshing rows the widget hands back for reuse. Each refresh goes through
 * updateActor. It looks up the row's children into the adapter's fields and resets reused rows. It
 * then fills text, requests the profile picture, reattaches click handlers bound to this friend
 * and sets visibility. The child fields are overwritten for every row, so these steps always act
 * on the row most recently passed in. Join and remove clicks notify the root screen's mediator,
 * then go to the FriendListWidgetListener; a picture tap opens the profile screen only for online
 * friends.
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

import java.util.Date;
import java.util.List;

import net.renroria.libgdx.stagebuilder.core.builder.StageBuilder;
import net.renroria.libgdx.stagebuilder.core.widgets.listwidget.ListWidgetAdapter;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.util.TextUtils;
import net.renroria.mobile.canakokey.core.CanakOkey;
import net.renroria.mobile.canakokey.core.model.FriendModel;

public class FriendListAdapter extends ListWidgetAdapter<FriendModel> {
    private static StringBuilder stringBuilder = new StringBuilder();
    private final CanakOkey game;
    private final StageBuilder stageBuilder;
    private final Logger logger;
    private final FriendListWidgetListener listener;
    /**
     * Recomputed from the position on each update: even positions get the dark background, giving
     * alternating stripes.
     */
    private boolean useDarkBackground;
    /**
     * These widget fields point at the children of whichever row updateActor last handled; they
     * hold no per-row state.
     */
    private Image darkBackground, silverBg, goldBg, profilePicture;
    private Label nameLabel, chipsLabel, onlineLabel;
    private TextButton joinButton;
    private Button removeButton;
    private TextButton levelStar;
    private Group profileClickable;

    public FriendListAdapter(CanakOkey game, StageBuilder stageBuilder, Logger logger, FriendListWidgetListener listener) {
        super(stageBuilder);
        this.game = game;
        this.stageBuilder = stageBuilder;
        this.logger = logger;
        this.listener = listener;
    }

    public void setItems(List<FriendModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public Actor getActor(int position, Actor actor) {
        // A null actor means there is no row to reuse, so one is built from the layout and filled
        // without a reset, since it starts at layout defaults. If building fails, the error is
        // logged and null is returned.
        if (actor == null) {
            try {
                actor = stageBuilder.buildGroup("FriendsListItem.xml");
                updateActor(position, (Group) actor, false);
            } catch (Exception e) {
                logger.e("Unable to build FriendListItem.");
                actor = null;
            }
        } else {
            updateActor(position, (Group) actor, true);
        }
        return actor;
    }

    public Actor updateActor(int position, Group actor, boolean setDefaultTexturesToActors) {
        FriendModel item = items.get(position);
        // Each later step reads the widget fields, so initializeActors must run first for this
        // row.
        useDarkBackground = (position % 2 == 0);
        //set related actors for the item
        initializeActors(actor, item);
        //reset reused actors to their defaults
        if (setDefaultTexturesToActors) resetActors();
        setParameters(item);
        //Set button listeners which call the method of item listener
        setButtonListeners(actor, item);
        //set visibility of the actors in item
        setVisibilities(item);
        return actor;
    }

    private void setParameters(FriendModel item) {
        // The same default picture name is set on the image and sent with the request, and the
        // image's current width serves as both requested dimensions.
        profilePicture.setName(game.getRootScreen().getDefaultProfilePictureName(item.getUserId()));
        int profilePictureSize = (int) profilePicture.getWidth();
        game.requestProfilePicture(item.getUserId(), profilePictureSize, profilePictureSize, game.getRootScreen().getDefaultProfilePictureName(item.getUserId()));

        stringBuilder = TextUtils.reuseStringBuilder(stringBuilder);
        nameLabel.setText(TextUtils.getShortName(item.getName()).toString());
        stringBuilder = TextUtils.reuseStringBuilder(stringBuilder);
        chipsLabel.setText(stringBuilder.append("$ ").append(TextUtils.formatChips(item.getChips())).toString());

        stringBuilder = TextUtils.reuseStringBuilder(stringBuilder);
        levelStar.setText(stringBuilder.append(item.getLevel()).toString());
    }

    private void initializeActors(Group actor, final FriendModel item) {
        actor.setName(item.getUserId());
        nameLabel = (Label) actor.findActor("nameLabel");
        chipsLabel = (Label) actor.findActor("chipsLabel");
        onlineLabel = (Label) actor.findActor("onlineLabel");
        levelStar = (TextButton) actor.findActor("levelStar");
        darkBackground = (Image) actor.findActor("darkBg");
        joinButton = (TextButton) actor.findActor("joinButton");
        removeButton = (Button) actor.findActor("removeFriendButton");
        profileClickable = (Group) actor.findActor("profileClickable");
        silverBg = (Image) actor.findActor("silverBg");
        goldBg = (Image) actor.findActor("goldenBg");
        Group profileGroup = ((Group) actor.findActor("profilePictureContainer"));
        // Takes the container's first child as the picture; any other first child makes the cast
        // throw ClassCastException.
        Image imageActor = (Image) profileGroup.getChildren().first();
        profilePicture = imageActor;
    }

    private void setButtonListeners(Group actor, final FriendModel item) {
        // Handlers bound to the friend a reused row showed before are removed first, so a click
        // does not act on the wrong friend; profileClickable is cleared entirely.
        removeAdditionalListeners(joinButton);
        removeAdditionalListeners(removeButton);
        profileClickable.clearListeners();

        profileClickable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Taps on an offline friend's picture do nothing.
                if (item.isOnline()) {
                    game.switchToProfileScreen(item.getUserId(), CanakOkey.ScreenType.MENU);
                }
            }
        });

        joinButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getRootScreen().getMediator().onButtonPressed();
                listener.friendJoin(item);
            }
        });
        removeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getRootScreen().getMediator().onButtonPressed();
                listener.friendRemove(item);
            }
        });
    }

    private void setVisibilities(FriendModel item) {
        // Loyalty values 13 and 17 show the silver or gold background and leave the dark stripe
        // untouched; on reused rows resetActors has already hidden it.
        if (item.getLoyalty() == 13) {
            silverBg.setVisible(true);
        } else if (item.getLoyalty() == 17) {
            goldBg.setVisible(true);
        } else if (useDarkBackground) {
            darkBackground.setVisible(true);
        } else {
            darkBackground.setVisible(false);
        }

        // Both start hidden with the "online" text, then exactly one is shown: the join button if
        // the friend is at a table, the label if online, otherwise the label with a last-seen
        // message.
        onlineLabel.setVisible(false);
        joinButton.setVisible(false);
        onlineLabel.setText(game.getLocalizationManager().getString("online"));


        if (item.isInTable()) {
            joinButton.setVisible(true);
        } else if (item.isOnline()) {
            onlineLabel.setVisible(true);
        } else {
            onlineLabel.setText(createLastSeenMessage(item.getLastOnlineTime()));
            onlineLabel.setVisible(true);
        }

        if (!item.isFacebookFriend()) {
            removeButton.setVisible(true);
        } else {
            removeButton.setVisible(false);
        }
    }

    /**
     * Returns a reused row to defaults so nothing from the previous friend lingers, such as a gold
     * background or old text.
     */
    private void resetActors() {
        //set default textures
        nameLabel.setText("");
        chipsLabel.setText("");
        onlineLabel.setText("");
        levelStar.setText("");
        profilePicture.setDrawable(game.getDefaultProfilePicture());

        removeAdditionalListeners(joinButton);
        removeAdditionalListeners(removeButton);
        profileClickable.clearListeners();

        joinButton.setVisible(false);
        removeButton.setVisible(true);
        darkBackground.setVisible(false);
        silverBg.setVisible(false);
        goldBg.setVisible(false);
    }

    private void removeAdditionalListeners(Actor actor) {
        // Keeps only the actor's first listener and removes every later one, which drops the
        // handlers that setButtonListeners added.
        while (actor.getListeners().size > 1) {
            actor.removeListener(actor.getListeners().get(1));
        }
    }

    private CharSequence createLastSeenMessage(long lastSeen) {
        // Each step truncates: 90 minutes give 1 hour and 0 days, so "hours_ago" with 1. Anything
        // under a full minute still reports 1 minute, never 0.
        long lastSeenMinutes = (new Date().getTime() - lastSeen) / 1000 / 60;
        long lastSeenHours = lastSeenMinutes / 60;
        long lastSeenDays = lastSeenHours / 24;

        if (lastSeenDays > 0) {
            return game.getLocalizationManager().getString("days_ago", lastSeenDays);
        } else if (lastSeenHours > 0) {
            return game.getLocalizationManager().getString("hours_ago", lastSeenHours);
        } else if (lastSeenMinutes > 0) {
            return game.getLocalizationManager().getString("minutes_ago", lastSeenMinutes);
        } else {
            return game.getLocalizationManager().getString("minutes_ago", 1);
        }
    }
}
