/*
 * Shows a leaderboard of the top 25 players. The constructor moves the rows for ranks 4 to 25 into
 * a scroll pane, two per row, and wires the back button. Ranks 1 to 3 stay where the layout placed
 * them. show writes the rank numbers and stretches the separators across the whole screen.
 * updatePlayerInfo fills one rank's row, and it keeps a per-rank cache of profile images because
 * it renames those images.
 */
package net.renroria.mobile.canakokey.core.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.HashMap;
import java.util.Map;

import net.renroria.libgdx.stagebuilder.core.AbstractGame;
import net.renroria.mobile.android.util.TextUtils;
import net.renroria.mobile.canakokey.core.mediators.RootMediator;
import net.renroria.mobile.core.ui.widget.WidgetConfig;

public class Top25Screen extends RootScreen {

    /**
     * Maps each rank to its profile Image. It is needed because updatePlayerInfo renames the
     * image, after which a lookup by "profilePicture" would no longer find it.
     */
    private final Map<Integer, Image> profilePictures = new HashMap<Integer, Image>();


    public Top25Screen(AbstractGame game, RootMediator mediator, Map<String, Object> parameters) {
        super(game, mediator, parameters);
        initialize();
    }

    private void initialize() {
        createScrollPane(getRoot());
        findButton("backButton").addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                mediator.onBackButtonPressed();
                game.backToPreviousScreen();
            }
        });
    }

    @Override
    public void show(){
        super.show();
        for(int i = 1; i <= 25; i++) {
            updateRankLabel(i);
        }
        handleSeparatorPositionForScreen();

    }

    /**
     * Offsets the separators by half of the space outside the game area, so they span the full
     * screen width. For example, a 1280-wide screen with a game area 1024 wide gives a shift of
     * 128, so each separator sits at x=-128 with width 1280.
     */
    private void handleSeparatorPositionForScreen(){
        int width = Gdx.graphics.getWidth();
        float shiftAmount = (width - game.getResolutionHelper().getGameAreaBounds().x) / 2f;
        Actor headerSeparator = getRoot().findActor("headerSeparator");
        Actor middleSeparator = getRoot().findActor("middleSeparator");

        headerSeparator.setX(0 - shiftAmount);
        middleSeparator.setX(0 - shiftAmount);
        headerSeparator.setWidth(width);
        middleSeparator.setWidth(width);
    }

    private void createScrollPane(Group root) {
        Table table = new Table();
        WidgetConfig config = (WidgetConfig) findActor("scrollPaneConfiguration");

        // i runs over 4, 6, ..., 24, which pairs ranks (4,5) through (24,25) into 11 table rows.
        // Adding each group to the table takes it out of its previous parent, so it now appears
        // only inside the scroll pane.
        for (int i = 4; i <= 25; i+=2) {
            Group group1 = (Group) root.findActor("rank_" + i);
            Group group2 = (Group) root.findActor("rank_" + (i + 1));

            table.add(group1).size(group1.getWidth(), group1.getHeight());
            table.add(group2).size(group2.getWidth(), group2.getHeight());
            table.row();
        }

        ScrollPane scrollPane = new ScrollPane(table);
        scrollPane.setWidth(config.getWidth());
        scrollPane.setHeight(config.getHeight());
        scrollPane.setPosition(config.getX(), config.getY());

        root.addActor(scrollPane);
    }

    private void updateRankLabel(int rank) {
        Group player = (Group) findActor("rank_" + rank);
        Label rankLabel = (Label) player.findActor("rankLabel");
        rankLabel.setText(rank + ".");
    }

    /**
     * Ranks with no matching "rank_N" group are ignored. The profile image is renamed from the
     * userId, which lets code find it again by that name, for example through
     * getProfilePictureSize.
     */
    public void updatePlayerInfo(String name, int rank, String userId, long chips, int level) {
        Group root = getRoot();

        Group group = (Group) root.findActor("rank_" + rank);
        if (group != null) {
            Label userName = (Label) group.findActor("userName");
            Label chipCount = (Label) group.findActor("chipCount");
            TextButton levelStar = (TextButton) group.findActor("levelStar");
            Image profilePicture = profilePictures.get(rank);
            if (profilePicture == null) {
                profilePicture = (Image) group.findActor("profilePicture");
                profilePictures.put(rank, profilePicture);
            }

            profilePicture.setName(getDefaultProfilePictureName(userId));

            userName.setText(TextUtils.getShortName(name));
            chipCount.setText("$ " + TextUtils.formatChips(chips));
            levelStar.setText(String.valueOf(level));
        }
    }

    @Override
    public void render(float delta) {
        super.render(delta);
    }

    /**
     * Returns the named image's width truncated to an int, so a width of 63.7 gives 63.
     */
    public int getProfilePictureSize(String actorName) {
        Image profilePicture = (Image) findActor(actorName);
        return (int) profilePicture.getWidth();
    }
}
