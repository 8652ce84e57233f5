/*
 * Wraps a prebuilt lobby table group and fills it from a LobbyTableModel. The constructor adopts
 * the group, looks up its named seat, player, picture and amount actors, and attaches one click
 * listener to each of the four seats. setTableInfo then either hides everything for a table id of
 * -1, or shows the actors, picks the normal or VIP background, writes the bet and safe amounts,
 * and shows a free seat button or a player group at each position. Seat joins, profile opens,
 * double-state text and picture loading are handed to the TableWidgetListener. That listener must
 * be set before setTableInfo with a real table, or before a seat click once a model is stored,
 * because both paths call it.
 */
package net.renroria.mobile.canakokey.core.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import net.renroria.libgdx.stagebuilder.core.util.GdxUtils;
import net.renroria.mobile.android.util.TextUtils;
import net.renroria.mobile.canakokey.core.Constants;
import net.renroria.mobile.canakokey.core.model.CommonPlayerModel;
import net.renroria.mobile.canakokey.core.model.LobbyTableModel;

public class TableWidget extends WidgetGroup {

    private TableWidgetListener listener;

    private Group playerGroup1, playerGroup2, playerGroup3, playerGroup4;
    private Button seat1, seat2, seat3, seat4;
    private Image picture1, picture2, picture3, picture4;
    private TextButton betAmount;
    private TextButton safeAmount;
    private TextButton doubleState;

    private Group mainGroup;

    private LobbyTableModel lobbyTableModel;

    private ClickListener seat1Listener, seat2Listener, seat3Listener, seat4Listener;

    /**
     * The group becomes the only child and its size is copied, so the widget measures exactly like
     * the supplied layout. initializeMembers must run before initializeButtons, because the
     * listeners are attached to the seat buttons it finds.
     */
    public TableWidget(Group tableWidgetGroup) {
        this.mainGroup = tableWidgetGroup;

        addActor(mainGroup);

        setSize(mainGroup.getWidth(), mainGroup.getHeight());

        initializeMembers();
        initializeButtons();
    }

    private void initializeButtons() {

        // Each seat listener reads lobbyTableModel when it is clicked, not when it is created, so
        // these four listeners stay valid across later setTableInfo calls. The index is the
        // zero-based seat position, for example seat3 sends 2.
        seat1Listener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onSeatButtonClicked(lobbyTableModel, 0);
                super.clicked(event, x, y);
            }
        };
        
        seat2Listener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onSeatButtonClicked(lobbyTableModel, 1);
                super.clicked(event, x, y);
            }
        };
        
        seat3Listener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onSeatButtonClicked(lobbyTableModel, 2);
                super.clicked(event, x, y);
            }
        };
        seat4Listener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onSeatButtonClicked(lobbyTableModel, 3);
                super.clicked(event, x, y);
            }
        };
        
        seat1.addListener(seat1Listener);
        seat2.addListener(seat2Listener);
        seat3.addListener(seat3Listener);
        seat4.addListener(seat4Listener);
    }

    /**
     * A click before any setTableInfo call carries a null model and is dropped. Otherwise the
     * listener gets the model's table id and the seat index.
     */
    private void onSeatButtonClicked(LobbyTableModel tableModel, int position) {
        if (tableModel != null) {
            listener.joiningTable(tableModel.getTableId(), position);
        }
    }

    /**
     * ClickListener.cancel stops tracking a touch that is in progress, so a press held on a seat
     * right now does not end as a click.
     */
    public void cancelButtonClicks() {
        seat1Listener.cancel();
        seat2Listener.cancel();
        seat3Listener.cancel();
        seat4Listener.cancel();
    }

    /**
     * Every name looked up here must exist in the supplied group, because the casts and later
     * setVisible calls use the result directly. Each player group has its own child named
     * profilePicture, so pictures are looked up inside the matching group rather than in
     * mainGroup.
     */
    private void initializeMembers() {
        playerGroup1 = (Group) mainGroup.findActor("playerGroup1");
        playerGroup2 = (Group) mainGroup.findActor("playerGroup2");
        playerGroup3 = (Group) mainGroup.findActor("playerGroup3");
        playerGroup4 = (Group) mainGroup.findActor("playerGroup4");

        seat1 = (Button) mainGroup.findActor("seat1");
        seat2 = (Button) mainGroup.findActor("seat2");
        seat3 = (Button) mainGroup.findActor("seat3");
        seat4 = (Button) mainGroup.findActor("seat4");

        picture1 = (Image) playerGroup1.findActor("profilePicture");
        picture2 = (Image) playerGroup2.findActor("profilePicture");
        picture3 = (Image) playerGroup3.findActor("profilePicture");
        picture4 = (Image) playerGroup4.findActor("profilePicture");

        // The bet is shown on the actor named chipCount and the safe amount on the one named
        // potCount.
        betAmount = (TextButton) mainGroup.findActor("chipCount");
        safeAmount = (TextButton) mainGroup.findActor("potCount");
        doubleState = (TextButton) mainGroup.findActor("doubleState");
    }

    /**
     * The model is stored before the id check, so seat clicks use it even for an empty table. For
     * id -1, seats, player groups and amounts are hidden and nothing else is updated.
     */
    public void setTableInfo(LobbyTableModel lobbyTableModel) {
        this.lobbyTableModel = lobbyTableModel;

        if (lobbyTableModel.getTableId() == -1) {
            hideActors();
        } else {
            // showActors makes all four player groups visible, and setPlayer below hides the ones
            // that have no player.
            showActors();
            //set background
            Group background, backgroundVip;
            background = (Group) mainGroup.findActor("background");
            backgroundVip = (Group) mainGroup.findActor("backgroundVip");
            // A bet of 5000000 shows backgroundVip, while 4999999 shows the normal background.
            if (lobbyTableModel.getBet() >= 5000000L) {
                background.setVisible(false);
                backgroundVip.setVisible(true);
            } else {
                background.setVisible(true);
                backgroundVip.setVisible(false);
            }

            betAmount.setText(TextUtils.formatChipsWithDolarSymbol(lobbyTableModel.getBet()));
            safeAmount.setText(TextUtils.formatChipsWithDolarSymbol(lobbyTableModel.getSafe()));
            if (lobbyTableModel.isDouble()) {
                listener.setTextAsPair(doubleState);
            } else {
                listener.setTextAsSingle(doubleState);
            }

            // The player index matches the seat listener index, so seat1 and playerGroup1 both
            // stand for position 0.
            setPlayer(lobbyTableModel.getPlayer(0), seat1, playerGroup1, picture1);
            setPlayer(lobbyTableModel.getPlayer(1), seat2, playerGroup2, picture2);
            setPlayer(lobbyTableModel.getPlayer(2), seat3, playerGroup3, picture3);
            setPlayer(lobbyTableModel.getPlayer(3), seat4, playerGroup4, picture4);
        }
    }

    /**
     * A null player means the seat is free, so the join button shows and the player group hides.
     * Otherwise the group replaces the button, is filled with the player's details, requests a
     * picture and gets a profile click listener.
     */
    private void setPlayer(CommonPlayerModel player, Button seat, Group playerGroup, Image picture) {
        if (player == null) {
            seat.setVisible(true);
            playerGroup.setVisible(false);
        }else{
            setPlayerInfo(playerGroup, player);
            setPlayerPicture(picture, player.getUserId());
            seat.setVisible(false);
            playerGroup.setVisible(true);
           // The player is copied into a final local so the anonymous listener can capture it and
           // open the profile by its user id.
           final CommonPlayerModel fPlayer=player;
            setPlayerListener(playerGroup , new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    listener.openProfileScreen(fPlayer.getUserId());
                }
            });
        }
    }

    /**
     * The normal and VIP backgrounds are not touched here, so they keep whatever the last real
     * table set.
     */
    private void hideActors() {
        seat1.setVisible(false);
        seat2.setVisible(false);
        seat3.setVisible(false);
        seat4.setVisible(false);

        playerGroup1.setVisible(false);
        playerGroup2.setVisible(false);
        playerGroup3.setVisible(false);
        playerGroup4.setVisible(false);

        betAmount.setVisible(false);
        safeAmount.setVisible(false);
        doubleState.setVisible(false);
    }

    private void showActors() {
        seat1.setVisible(true);
        seat2.setVisible(true);
        seat3.setVisible(true);
        seat4.setVisible(true);

        playerGroup1.setVisible(true);
        playerGroup2.setVisible(true);
        playerGroup3.setVisible(true);
        playerGroup4.setVisible(true);

        betAmount.setVisible(true);
        safeAmount.setVisible(true);
        doubleState.setVisible(true);
    }


    /**
     * The image is renamed cop_profile_picture_ plus the user id, so it can be found by that name.
     * The listener then gets the id and the image's current width and height.
     */
    private void setPlayerPicture(Image picture, String uid) {
        picture.setName("cop_profile_picture_" + uid);

        float width = picture.getWidth();
        float height = picture.getHeight();

        listener.requestPicture(uid,width,height);
    }

    private void setPlayerInfo(Group playerGroup, CommonPlayerModel player) {
        Label playerName = (Label) playerGroup.findActor("playerName");
        setPlayerName(playerName, player.getName());

        Label playerChips = (Label) playerGroup.findActor("chips");
        TextButton level = (TextButton) playerGroup.findActor("level");
        level.setText(String.valueOf(player.getLevel()));

        playerChips.setText(TextUtils.formatChipsWithDolarSymbol(player.getChips()));
        // The name is shortened and trimmed before this check. A text longer than 8 characters is
        // auto-scaled, for example a 9-character chip string is scaled but an 8-character one is
        // not.
        if (playerChips.getText().length > 8) {
            GdxUtils.autoScaleLabel(playerChips);
        }
        if (playerName.getText().length > 8) {
            GdxUtils.autoScaleLabel(playerName);
        }
        // Loyalty 13 with status visible gives the silver background, and 17 gives gold; both use
        // the plus colours. Any other value, or a hidden status, hides both backgrounds and uses
        // the default colours.
        if (player.getLoyalty() == 13 && player.isStatusVisible()) {   //Silver (Plus) Member
            playerGroup.findActor("silverBg").setVisible(true);
            playerGroup.findActor("goldBg").setVisible(false);

            playerName.setColor(Constants.PLUS_PLAYERNAME_COLOR);
            // fontColor is changed in place on the label's style object, so every label sharing
            // that style object changes colour as well.
            Label.LabelStyle labelStyle = playerChips.getStyle();
            labelStyle.fontColor.set(Constants.PLUS_CHIP_COLOR);
        } else if (player.getLoyalty() == 17 && player.isStatusVisible()) { //Gold (Plus) Member
            playerGroup.findActor("goldBg").setVisible(true);
            playerGroup.findActor("silverBg").setVisible(false);

            playerName.setColor(Constants.PLUS_PLAYERNAME_COLOR);
            Label.LabelStyle labelStyle = playerChips.getStyle();
            labelStyle.fontColor.set(Constants.PLUS_CHIP_COLOR);
        } else {                                                            //Regular Member
            playerGroup.findActor("goldBg").setVisible(false);
            playerGroup.findActor("silverBg").setVisible(false);

            playerName.setColor(Color.WHITE);
            Label.LabelStyle labelStyle = playerChips.getStyle();
            labelStyle.fontColor.set(Constants.DEFAULT_CHIP_COLOR_LOBBY);
        }
    }

    private void setPlayerName(Actor actor, String name) {
        ((Label) actor).setText(TextUtils.getShortName(name));
        GdxUtils.autoTrim((Label) actor);
    }

    public void setListener(TableWidgetListener lobbyTableWidgetListener) {
        listener = lobbyTableWidgetListener;
    }

    /**
     * Every listener on the group is removed, not only earlier profile ones. Repeated setTableInfo
     * calls therefore leave exactly one listener instead of stacking them.
     */
    private void setPlayerListener(Group playerGroup, ClickListener clickListener) {
        playerGroup.getListeners().clear();
        playerGroup.addListener(clickListener);
    }
}
