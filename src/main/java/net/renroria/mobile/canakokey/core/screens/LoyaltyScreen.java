/*
 * Runs the loyalty-club screen: a profile box with tier badge and level bar, a radial points
 * slider, a rewards table, a scrollable FAQ view, and popups for the welcome message, a new
 * purchase, a tier change and month end. The constructor builds the FAQ, profile, details and
 * rewards parts once. Each show() fills the points label, starts the slider, then calls
 * findWhichLoyaltyViewsToShow, which opens at most one pending view per call. Closing any overlay
 * goes through handleViewChanges, which opens the next pending view and closes the screen once
 * nothing is left. The profile picture arrives later through a callback, and assignProfilePictures
 * copies it into every popup that exists by then.
 */
package net.renroria.mobile.canakokey.core.screens;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.renroria.libgdx.stagebuilder.core.AbstractGame;
import net.renroria.libgdx.stagebuilder.core.assets.AssetsInterface;
import net.renroria.libgdx.stagebuilder.core.util.GdxUtils;
import net.renroria.mobile.android.util.TextUtils;
import net.renroria.mobile.canakokey.core.mediators.RootMediator;
import net.renroria.mobile.canakokey.core.model.LoyaltyBonusModel;
import net.renroria.mobile.canakokey.core.model.LoyaltyPrizeModel;
import net.renroria.mobile.canakokey.core.util.KontagentHelper;
import net.renroria.mobile.canakokey.core.widgets.HorizontalFillWidget;
import net.renroria.mobile.canakokey.core.widgets.RadialFillWidget;
import net.renroria.mobile.core.ui.widget.action.ChipLabelAnimation;
import net.renroria.mobile.core.ui.widget.action.FloatUpdateAction;

/**
 * Loyalty types are compared as plain ints: per the code's own comments, 0 is the base (plus)
 * tier, 13 elite and 17 vip, and any other value falls into each method's final else branch.
 */
public class LoyaltyScreen extends RootScreen {
    /**
     * Built once by the constructor and only hidden or shown after that, so the listeners that
     * open it can rely on it existing.
     */
    private Group faqView;
    /**
     * Stays null until showLoyaltyLevelUp builds it; each later call replaces it with a newly
     * built group.
     */
    private Group loyaltyLevelUpPopup;
    private Group loyaltyMonthEndPopup;
    private Group welcomePopup;
    private final RootMediator loyaltyScreenMediator;
    /**
     * Taken from the width of the layout's "profilePic" actor and used for both sides of the
     * requested picture, so the request is always square.
     */
    private int profilePicSize;
    /**
     * Null until onFacebookProfilePictureReceived runs; while it is null, assignProfilePictures
     * does nothing and FAQ groups show the "userNull" placeholder.
     */
    private TextureRegionDrawable profilePicture;
    /**
     * Snapshot of the user model's new-purchase flag, taken at construction. When true, show()
     * skips the normal slider and findWhichLoyaltyViewsToShow runs the purchase animation, after
     * which the flag is cleared.
     */
    private boolean newBuy;
    /**
     * Cleared right after the welcome popup is first shown, so the popup appears once per screen
     * instance even though findWhichLoyaltyViewsToShow runs again after every closed popup.
     */
    private boolean showPopup;

    public LoyaltyScreen(AbstractGame game, RootMediator loyaltyScreenMediator, Map<String, Object> params) {
        super(game, loyaltyScreenMediator, params);
        this.loyaltyScreenMediator = loyaltyScreenMediator;

        // Requires the layout built by the super constructor, because findActor must already find
        // "profilePic"; the float width is truncated to whole pixels.
        profilePicSize = (int) findActor("profilePic").getWidth();

        profilePicture = null;
        // The reply comes back through onFacebookProfilePictureReceived and is matched by this
        // tag.
        this.game.requestMyProfilePicture(profilePicSize, profilePicSize, "loyaltyProfilePic");

        newBuy = this.game.getUserModel().isLoyaltyNewBuy();
        showPopup = this.game.getLoyaltyManager().shouldShowPopup();

        // createFaqView must run before any popup is built, because the popups swap their draw
        // order with faqView and their detail buttons show it.
        createFaqView();
        initProfile();
        initDetails();
        createRewardsView();
    }

    /**
     * Adds 66 small star images around the edge of infoBg, plus 16 glow images that keep jumping
     * to random stars, fading in and fading out.
     */
    private void addStarShine(Group infoGroup, TextureAtlas textureAtlas, Image infoBg) {
        TextureAtlas.AtlasRegion starRegion = textureAtlas.findRegion("star");

        // Sized to the star count used by the loop below.
        final List<Image> stars = new ArrayList<Image>(66);

        // Integer division: a 15-pixel-wide region gives -7, not -7.5, so the first star sits half
        // a star left of the background's top-left corner.
        float x = -starRegion.getRegionWidth() / 2;
        float y = infoBg.getHeight() - starRegion.getRegionHeight() / 2;

        // The long sides are split into 27 steps and the short sides into 6, which gives 27 + 6 +
        // 27 + 6 = 66 positions, one per star.
        final float diffVertical = infoBg.getWidth() / 27f;
        final float diffHorizontal = infoBg.getHeight() / 6f;

        // stars are laid out along the border of the info background
        for (int i = 0; i < 66; i++) {
            final Image star = new Image(starRegion);
            star.setPosition(x, y);

            // Each star is placed before the pen moves. Tracing i: 0–26 move right (27 steps,
            // ending one width across); 27–32 move down (6 steps, the full height); 33–59 move
            // left (27 steps, back to the start x); 60–65 move up. The "i < 28" branch therefore
            // only ever handles 0–26, because 27 is caught by the first test.
            if (i > 26 && i < 33) {
                y -= diffHorizontal;
            } else if (i > 59) {
                y += diffHorizontal;
            } else if (i < 28) {
                x += diffVertical;
            } else {
                x -= diffVertical;
            }
            infoGroup.addActor(star);
            stars.add(star);
        }
        final Random random = new Random();
        // Sixteen glow images loop on their own, so up to 16 stars can be lit at once.
        for (int i = 0; i < 16; i++) {
            final Image starShine1 = new Image(textureAtlas.findRegion("starShine"));
            // Fully transparent white, so each glow stays invisible until its first fadeIn.
            starShine1.setColor(Color.valueOf("FFFFFF00"));
            // Centres the glow over a star. Every star uses the same region, so star 0's size
            // holds for all of them; e.g. a 40-wide glow over a 16-wide star gives an offset of
            // 12.
            final float xOffset = (starShine1.getWidth() - stars.get(0).getWidth()) / 2f;
            final float yOffset = (starShine1.getHeight() - stars.get(0).getHeight()) / 2f;
            infoGroup.addActor(starShine1);
            // On each loop: move to a random star, fade in over 0.2 s, wait, then fade out over
            // 0.1 s. The wait value is drawn once when the action is built, so each glow keeps its
            // own fixed hold time of 0 to 0.5 s.
            starShine1.addAction(forever(sequence(run(new Runnable() {
                @Override
                public void run() {
                    int starPos = random.nextInt(stars.size());
                    starShine1.setPosition(stars.get(starPos).getX() - xOffset, stars.get(starPos).getY() - yOffset);
                }

            }), fadeIn(.2f, Interpolation.pow2), delay(random.nextFloat() / 2f), fadeOut(0.1f, Interpolation.pow2))));
        }
    }

    /**
     * Fills the two tier-progress arrows in a FAQ-style group with animated horizontal masks.
     * Because setFaqViewAnimations calls it every time the FAQ opens, it must work both on the
     * first call (layout images still present) and on later calls (masks already installed).
     */
    private void arrangeLoyaltyArrows(Group group, TextureAtlas textureAtlas) {
        final Group arrow1 = (Group) group.findActor("arrow1");
        final Group arrow2 = (Group) group.findActor("arrow2");

        // On later calls these are null, because the first call removed the "arrowFill" images
        // from their groups.
        Image arrowFill1 = (Image) arrow1.findActor("arrowFill");
        Image arrowFill2 = (Image) arrow2.findActor("arrowFill");

        final HorizontalFillWidget imageMask1, imageMask2;

        // First call: build masks with the same bounds as the fill images, starting empty (0),
        // named so later calls can find them again.
        if ((arrowFill1 != null) && (arrowFill2 != null)) {
            TextureRegion arrowBlueAtlasRegion = textureAtlas.findRegion("arrowBlue");
            imageMask1 = new HorizontalFillWidget(arrowBlueAtlasRegion, arrowFill1.getX(), arrowFill1.getY(),
                                                  arrowFill1.getWidth(), arrowFill1.getHeight(), 0, "mask1");
            TextureRegion arrowYellowAtlasRegion = textureAtlas.findRegion("arrowYellow");
            imageMask2 = new HorizontalFillWidget(arrowYellowAtlasRegion, arrowFill2.getX(), arrowFill2.getY(),
                                                  arrowFill2.getWidth(), arrowFill2.getHeight(), 0, "mask2");
        } else {
            // Later calls: reuse the masks the first call added under the names "mask1" and
            // "mask2".
            imageMask1 = (HorizontalFillWidget) arrow1.findActor("mask1");
            imageMask2 = (HorizontalFillWidget) arrow2.findActor("mask2");
        }

        arrow1.addActor(imageMask1);
        arrow2.addActor(imageMask2);

        // addActor put each mask last; swapping it with the "level" label gives the mask the
        // label's draw slot and moves the label to the end, so the text draws on top of the fill.
        arrow1.swapActor(arrow1.findActor("level"), imageMask1);
        arrow2.swapActor(arrow2.findActor("level"), imageMask2);

        arrow1.removeActor(arrowFill1);
        arrow2.removeActor(arrowFill2);

        final float arrow1LineX, arrow2LineX;

        Label label1 = (Label) arrow1.findActor("level");
        Label label2 = (Label) arrow2.findActor("level");

        // Example for the base tier with level 3 and an elite threshold of 10: label "3/10", arrow
        // 1 fills to 0.3, and arrow 2 shows "0/<vip threshold>" and stays empty.
        if (game.getUserModel().getLoyaltyType() == 0) { // not elite or vip yet
            String levelText = game.getUserModel().getLoyaltyLevel() + "/"
                    + game.getLoyaltyInfoModel().getEliteThreshold();
            label1.setText(levelText);
            // The float cast keeps the fraction from being cut to 0 by integer division.
            arrow1LineX = game.getUserModel().getLoyaltyLevel() / (float) game.getLoyaltyInfoModel().getEliteThreshold();

            if (arrowFill2 != null) {
                arrowFill2.setVisible(false);
            }
            levelText = "0" + "/" + game.getLoyaltyInfoModel().getVipThreshold();
            label2.setText(levelText);
            arrow2LineX = 0;
        } else if (game.getUserModel().getLoyaltyType() == 13) { // elite
            // Elite: arrow 1 is shown full. Arrow 2 counts only the levels above the elite
            // threshold; e.g. level 14, elite 10, vip 20 gives "4/20" and a fill of 0.2.
            String levelText = game.getLoyaltyInfoModel().getEliteThreshold() + "/"
                    + game.getLoyaltyInfoModel().getEliteThreshold();
            label1.setText(levelText);
            arrow1LineX = 1;

            levelText = (game.getUserModel().getLoyaltyLevel() - game.getLoyaltyInfoModel().getEliteThreshold())
                    + "/" + game.getLoyaltyInfoModel().getVipThreshold();
            label2.setText(levelText);
            arrow2LineX = (float) (game.getUserModel().getLoyaltyLevel() - game.getLoyaltyInfoModel().getEliteThreshold()) /
                          game.getLoyaltyInfoModel().getVipThreshold();
        } else { // vip
            // Any type other than 0 or 13 shows both arrows full, with each threshold over itself.
            String levelText = game.getLoyaltyInfoModel().getEliteThreshold() + "/"
                    + game.getLoyaltyInfoModel().getEliteThreshold();
            label1.setText(levelText);
            arrow1LineX = 1;

            levelText = game.getLoyaltyInfoModel().getVipThreshold() + "/"
                    + game.getLoyaltyInfoModel().getVipThreshold();
            label2.setText(levelText);
            arrow2LineX = 1;
        }

        // Resetting to 0 makes the fill animation play again from empty each time the FAQ or popup
        // is opened.
        imageMask1.setLineXPercent(0);
        imageMask2.setLineXPercent(0);
        // Arrow 1 waits 0.1 s and fills over 1.2 s, then waits 0.2 s. Only then is arrow 2's own
        // sequence started (0.1 s delay plus 1.2 s), so arrow 2 begins about 1.5 s after the call.
        imageMask1.addAction(sequence(delay(.1f),
                new FloatUpdateAction(0, arrow1LineX, 1.2f, Interpolation.exp5Out, new FloatUpdateAction.FloatUpdate() {
                    @Override
                    public void update(final float percent) {
                        imageMask1.setLineXPercent(percent);
                    }
                }), delay(.2f), run(new Runnable() {
            @Override
            public void run() {
                imageMask2.addAction(sequence(delay(.1f),
                        new FloatUpdateAction(0, arrow2LineX, 1.2f, Interpolation.exp5Out,
                                              new FloatUpdateAction.FloatUpdate() {
                            @Override
                            public void update(float percent) {
                                imageMask2.setLineXPercent(percent);
                            }
                        })));
            }
        })));
    }

    /**
     * Fills the plus, elite and vip sub-groups of a FAQ-style group with the same user name, level
     * and chip count. It then sets the tier badge, uses a placeholder picture for the "faq" group
     * while no picture has arrived, and labels each tier column relative to the user's own tier.
     */
    private void arrangeLoyaltyProfileInfo(Group loyaltyProfileGroup, TextureAtlas textureAtlas) {

        // All three child groups must exist; a missing one would make the loop below dereference
        // null.
        final List<Group> profileGroups = new ArrayList<Group>(3);
        profileGroups.add((Group) loyaltyProfileGroup.findActor("plus"));
        profileGroups.add((Group) loyaltyProfileGroup.findActor("elite"));
        profileGroups.add((Group) loyaltyProfileGroup.findActor("vip"));

        Label label;
        for (Group group : profileGroups) {
            label = (Label) group.findActor("userName");
            label.setFontScale(1f);
            setLabelText(label, TextUtils.getShortNameWithMiddleNames(game.getUserModel().getName()));

            TextButton levelLabel = (TextButton) group.findActor("levelStar");
            levelLabel.setText(String.valueOf(game.getUserModel().getLevel()));

            label = (Label) group.findActor("chipAmount");
            setLabelText(label, TextUtils.formatChipsWithDolarSymbol(game.getUserModel().getChips()));
        }

        // create category badge
        Image badge = (Image) loyaltyProfileGroup.findActor("plusBadge");
        // Index of the user's tier column: 0 plus, 1 elite, 2 vip; any type other than 13 or 17
        // counts as plus.
        int index = 0; // plus
        if (game.getUserModel().getLoyaltyType() == 13) { // elite
            index = 1;
            if (badge != null) {
                badge.setDrawable(new TextureRegionDrawable(textureAtlas.findRegion("eliteBadge")));
            }
        } else if (game.getUserModel().getLoyaltyType() == 17) { // vip
            index = 2;
            if (badge != null) {
                badge.setDrawable(new TextureRegionDrawable(textureAtlas.findRegion("vipBadge")));
            }
        } else {
            if (badge != null) { // plus member
                badge.setDrawable(new TextureRegionDrawable(textureAtlas.findRegion("plusBadge")));
            }
        }

        // Only the group named "faq" gets the "userNull" placeholder; the welcome popup keeps
        // whatever image its layout defines until a real picture arrives.
        if ("faq".equals(loyaltyProfileGroup.getName()) && (profilePicture == null)) {
            Drawable userNull = new TextureRegionDrawable(textureAtlas.findRegion("userNull"));
            Image profilePic = (Image) profileGroups.get(0).findActor("profilePicPlusFaq");
            profilePic.setDrawable(userNull);
            profilePic = (Image) profileGroups.get(1).findActor("profilePicEliteFaq");
            profilePic.setDrawable(userNull);
            profilePic = (Image) profileGroups.get(2).findActor("profilePicVipFaq");
            profilePic.setDrawable(userNull);
        }

        Label typeText;
        // The user's own column always gets key "plusFaqProfile0"; the others get "plusFaqProfile"
        // + (column + 1). For an elite user: plus → "plusFaqProfile1", elite → "plusFaqProfile0",
        // vip → "plusFaqProfile3".
        for (int ii = 0; ii < profileGroups.size(); ii++) {
            typeText = (Label) profileGroups.get(ii).findActor("plusType");
            if (typeText != null) {
                if (ii == index) { // select category of the user
                    typeText.setText(game.getLocalizationManager().getString("plusFaqProfile" + 0));
                } else {
                    typeText.setText(game.getLocalizationManager().getString("plusFaqProfile" + (ii + 1)));
                }
            }
        }
    }

    /**
     * Pushes the received profile picture into every popup built so far. It is called both when a
     * popup is created and when the picture arrives, so whichever happens last still ends with the
     * picture shown.
     */
    private void assignProfilePictures() {
        if (profilePicture != null) {
            Image profilePic;
            // The level-up and month-end popups are updated only while visible. The FAQ and
            // welcome views are updated whenever they exist, even when hidden.
            if (loyaltyLevelUpPopup != null && loyaltyLevelUpPopup.isVisible()) {
                // level up popup
                profilePic = (Image) loyaltyLevelUpPopup.findActor("profilePicLevelUp");
                if (profilePic != null) {
                    profilePic.setDrawable(profilePicture);
                }
            }

            if (loyaltyMonthEndPopup != null && loyaltyMonthEndPopup.isVisible()) {
                // month end popup
                profilePic = (Image) loyaltyMonthEndPopup.findActor("profilePicMonthEnd");
                if (profilePic != null) {
                    profilePic.setDrawable(profilePicture);
                }
            }

            if (faqView != null) {
                // plus faq details
                profilePic = (Image) faqView.findActor("profilePicPlusFaq");
                if (profilePic != null) {
                    profilePic.setDrawable(profilePicture);
                }
                // elite faq details
                profilePic = (Image) faqView.findActor("profilePicEliteFaq");
                if (profilePic != null) {
                    profilePic.setDrawable(profilePicture);
                }
                // vip faq details
                profilePic = (Image) faqView.findActor("profilePicVipFaq");
                if (profilePic != null) {
                    profilePic.setDrawable(profilePicture);
                }
            }

            if (welcomePopup != null) {
                // plus welcome popup
                profilePic = (Image) welcomePopup.findActor("profilePicPlus");
                if (profilePic != null) {
                    profilePic.setDrawable(profilePicture);
                }
                // elite welcome popup
                profilePic = (Image) welcomePopup.findActor("profilePicElite");
                if (profilePic != null) {
                    profilePic.setDrawable(profilePicture);
                }
                // vip welcome popup
                profilePic = (Image) welcomePopup.findActor("profilePicVip");
                if (profilePic != null) {
                    profilePic.setDrawable(profilePicture);
                }
            }
        }
    }

    private void closeLoyaltyScreen() {
        game.backToPreviousScreen();
    }

    /**
     * Builds the FAQ overlay once. A second call on an existing view only refreshes the profile
     * info in it.
     */
    private void createFaqView() {
        TextureAtlas textureAtlas = game.getAssetsInterface().getTextureAtlas("LoyaltyScreen.atlas");

        if (faqView != null) {
            arrangeLoyaltyProfileInfo(faqView, textureAtlas);
        } else {
            // One-element array used as an out-parameter: buildGroup writes a flag into it. When
            // the flag is set, the group is treated as already laid out, and only the profile info
            // is refreshed.
            boolean[] refView = new boolean[1];
            refView[0] = false;

            // Added to the root here, so popups built later can swap draw order with it.
            faqView = game.getLayoutViewManager().buildGroup("loyalty/PlusFaq.xml", getStageBuilder(), refView);
            getRoot().addActor(faqView);

            if (refView[0]) {
                arrangeLoyaltyProfileInfo(faqView, textureAtlas);
            } else {
                Group scrollGroup = (Group) faqView.findActor("scrollGroup");
                Image borderImage = (Image) faqView.findActor("faqScrollBorder");
                // Sections faq1 to faq7 each get a parent height of two title heights plus the
                // text height, with the title at the top and the text centred in the remaining
                // space. E.g. title 30 and text 100 give a parent of 160, title y 130, and text y
                // 130 − 50 − 15 = 65.
                for (int i = 1; i < 8; i++) {
                    Actor title = scrollGroup.findActor("faq" + i);
                    Label text = (Label) scrollGroup.findActor("faq" + i + "Text");
                    // Forces the label to lay out first, so the glyph layout height reflects the
                    // wrapped text before it is used for sizing.
                    text.layout();
                    float parentHeight = 2f * title.getHeight() + text.getGlyphLayout().height;
                    title.getParent().setHeight(parentHeight);
                    title.setY(parentHeight - title.getHeight());
                    text.setY(title.getY() - (text.getGlyphLayout().height / 2f) - (title.getHeight() / 2f));
                }

                // Bonus table: a header row with an empty corner and three tier headings, then one
                // row per bonus with its chip level and the plus, elite and vip prize.
                Table pointsTable = new Table();
                Label labelPoints = (Label) scrollGroup.findActor("faq8Text");
                Label labelRewards = (Label) scrollGroup.findActor("faq9Text");
                Group pointsGroup = (Group) scrollGroup.findActor("faq8Group");
                Group rewardsGroup = (Group) scrollGroup.findActor("faq9Group");

                // Unlike the dashboard table, this nine-patch is built with no split sizes. All
                // cell backgrounds are tints of this one white drawable.
                NinePatchDrawable whiteBg = new NinePatchDrawable(new NinePatch(textureAtlas.findRegion("whiteBg")));
                NinePatchDrawable lighterCell = whiteBg.tint(Color.valueOf("18001bff"));
                NinePatchDrawable darkerCell = whiteBg.tint(Color.valueOf("261829"));
                NinePatchDrawable lighterMarkedCell = whiteBg.tint(Color.valueOf("1c4980"));
                NinePatchDrawable darkerMarkedCell = whiteBg.tint(Color.valueOf("215585"));
                Label.LabelStyle cellStyle = new Label.LabelStyle();
                cellStyle.font = getStageBuilder().getAssets().getFont("26pt_medium.fnt");
                cellStyle.fontColor = Color.WHITE;
                cellStyle.background = lighterCell;

                pointsTable.add().fill();
                Label label = new Label("Plus \u00DCye", cellStyle);
                label.setAlignment(Align.center);
                pointsTable.add(label).fill();
                label = new Label("Elit \u00DCye", cellStyle);
                label.setAlignment(Align.center);
                pointsTable.add(label).fill();
                label = new Label("Vip \u00DCye", cellStyle);
                label.setAlignment(Align.center);
                pointsTable.add(label).fill();
                pointsTable.row();
                // Counts rows for striping: the first bonus row gets the darker tint, then rows
                // alternate.
                int bonusRow = 0;
                Label.LabelStyle font;
                Label.LabelStyle orangeFont;
                for (LoyaltyBonusModel bonus : game.getLoyaltyInfoModel().getBonuses()) {
                    font = new Label.LabelStyle(cellStyle);
                    orangeFont = new Label.LabelStyle(cellStyle);
                    // Each row gets its own copies of the style, so changing the background here
                    // does not change rows already added.
                    if (bonusRow++ % 2 == 0) {
                        font.background = darkerCell;
                        orangeFont.background = darkerMarkedCell;
                    } else {
                        font.background = lighterCell;
                        orangeFont.background = lighterMarkedCell;
                    }
                    label = new Label(TextUtils.formatChipsWithDot(bonus.getChipLevel()), font);
                    label.setAlignment(Align.center);
                    pointsTable.add(label).fill()
                            .width(275f * game.getResolutionHelper().getPositionMultiplier());
                    // The prize column of the user's own tier uses the marked background, so that
                    // column stands out in every row.
                    if (game.getUserModel().getLoyaltyType() == 0) {
                        label = new Label(TextUtils.formatChipsWithDot(bonus.getPlusPrize()), orangeFont);
                    } else {
                        label = new Label(TextUtils.formatChipsWithDot(bonus.getPlusPrize()), font);
                    }
                    label.setAlignment(Align.center);
                    pointsTable.add(label).fill()
                            .width(150f * game.getResolutionHelper().getPositionMultiplier());

                    if (game.getUserModel().getLoyaltyType() == 13) {
                        label = new Label(TextUtils.formatChipsWithDot(bonus.getElitePrize()), orangeFont);
                    } else {
                        label = new Label(TextUtils.formatChipsWithDot(bonus.getElitePrize()), font);
                    }
                    label.setAlignment(Align.center);
                    pointsTable.add(label).fill()
                            .width(150f * game.getResolutionHelper().getPositionMultiplier());

                    if (game.getUserModel().getLoyaltyType() == 17) {
                        label = new Label(TextUtils.formatChipsWithDot(bonus.getVipPrize()), orangeFont);
                    } else {
                        label = new Label(TextUtils.formatChipsWithDot(bonus.getVipPrize()), font);
                    }
                    label.setAlignment(Align.center);
                    pointsTable.add(label).fill()
                            .width(150f * game.getResolutionHelper().getPositionMultiplier());
                    pointsTable.row();
                }
                // pack sizes the table to its cells before it is placed at the "faq8Text" label's
                // position.
                pointsTable.pack();
                pointsTable.setPosition(labelPoints.getX(), labelPoints.getY());
                pointsGroup.addActor(pointsTable);

                Table rewardsTable = new Table();
                // Prize rows are striped like the bonus rows, starting with the darker tint.
                int prizeRow = 0;
                Image cellBackground;
                TextureAtlas commonAtlas = game.getAssetsInterface().getTextureAtlas("Common.atlas");
                for (LoyaltyPrizeModel prize : game.getLoyaltyInfoModel().getPrizes()) {
                    cellStyle = new Label.LabelStyle(cellStyle);
                    if (prizeRow++ % 2 == 0) {
                        cellStyle.background = darkerCell;
                        cellBackground = new Image(darkerCell);
                    } else {
                        cellStyle.background = lighterCell;
                        cellBackground = new Image(lighterCell);
                    }
                    Group bonusGroup = new Group();
                    float cellWidth = 40f * game.getResolutionHelper().getPositionMultiplier();
                    float scale = 0.25f * game.getResolutionHelper().getSizeMultiplier();
                    // The height comes from label, which at this point still holds the last label
                    // built earlier (a cell of the previous row or the points table). The icon
                    // cell therefore matches the text row height.
                    cellBackground.setBounds(0, 0, cellWidth, label.getHeight());
                    bonusGroup.addActor(cellBackground);
                    // prizeRow has already been incremented, so the icons are chips1, chips2 and
                    // onward, one per prize.
                    Image image = new Image(commonAtlas.findRegion("chips" + prizeRow));
                    image.setScale(scale);
                    image.setPosition((cellWidth - image.getWidth() * scale) / 2f, 2f);
                    bonusGroup.addActor(image);
                    rewardsTable.add(bonusGroup).fill().width(cellWidth);
                    label = new Label(prize.getBonusTextFaq(), cellStyle);
                    label.setAlignment(Align.left);
                    rewardsTable.add(label).fill()
                            .width(425f * game.getResolutionHelper().getPositionMultiplier());
                    label = new Label(prize.getPrizeTextFaq() + "    ", cellStyle);
                    label.setAlignment(Align.right);
                    rewardsTable.add(label).fill()
                            .width(260f * game.getResolutionHelper().getPositionMultiplier());
                    rewardsTable.row();
                }
                rewardsTable.pack();
                // label is now the last prize label, so the table is placed one row height plus
                // its own height below the "faq9Text" label.
                rewardsTable.setPosition(labelRewards.getX(), labelRewards.getY() - label.getHeight() - rewardsTable.getHeight());
                rewardsGroup.addActor(rewardsTable);
                // Moves the rewards heading right by half its x; e.g. x 20 becomes 30.
                labelRewards.setX(labelRewards.getX() * 3f / 2f);

                // Scroll pane
                VerticalGroup verticalGroup = new VerticalGroup();
                verticalGroup.setSize(scrollGroup.getWidth(), scrollGroup.getHeight());
                verticalGroup.align(Align.left);

                // Moves the laid-out sections into the vertical group so the scroll pane can
                // scroll them as one column.
                transferChildren(scrollGroup, verticalGroup);

                ScrollPane faqScroll = new ScrollPane(verticalGroup);
                faqScroll.setSize(scrollGroup.getWidth(), scrollGroup.getHeight());
                faqScroll.setPosition(scrollGroup.getX(), scrollGroup.getY());

                // Horizontal scrolling is off and vertical scrolling stays on.
                faqScroll.setScrollingDisabled(true, false);
                // Touches on children keep their focus when a drag starts scrolling, so buttons
                // inside the pane are not cancelled.
                faqScroll.setCancelTouchFocus(false);
                faqView.removeActor(scrollGroup);
                faqView.addActor(faqScroll);
                // The pane was added last; swapping it with the border image gives it the border's
                // slot and moves the border to the end, so the border draws over the scrolling
                // content.
                faqView.swapActor(borderImage, faqScroll);

                // assign profile info
                if (game.getUserModel().isInitialized()) {
                    // Profile info is filled only once the user model is initialized; otherwise
                    // the groups keep their layout defaults.
                    arrangeLoyaltyProfileInfo(faqView, textureAtlas);
                }

                faqView.findActor("close").addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        faqView.setVisible(false);
                    }
                });

                // Starts hidden; the FAQ buttons on the dashboard and in the popups show it.
                faqView.setVisible(false);
            }
        }
    }

    /**
     * Builds the welcome popup, fills it like the FAQ, starts its arrow and scaling animations and
     * star glows, and wires its buttons. Any exception during setup is logged and swallowed,
     * leaving the popup partly built or null.
     */
    private void createLoyaltyWelcomePopup() {
        try {
            welcomePopup = game.getLayoutViewManager().buildGroup("loyalty/PlusClubWelcomePopup.xml",
                                                                  this.getStageBuilder());
            getRoot().addActor(welcomePopup);
            // The popup takes faqView's draw slot and faqView moves to the end, so the FAQ opened
            // from the popup's detail button draws above it.
            getRoot().swapActor(faqView, welcomePopup);

            TextureAtlas textureAtlas = game.getAssetsInterface().getTextureAtlas("LoyaltyScreen.atlas");
            arrangeLoyaltyProfileInfo(welcomePopup, textureAtlas);

            // Runs the same arrow fill and tier-box scaling that the FAQ view uses.
            setFaqViewAnimations(welcomePopup);

            Group infoGroup = (Group) welcomePopup.findActor("info");
            Image infoBg = (Image) infoGroup.findActor("infoBg");

            addStarShine(infoGroup, textureAtlas, infoBg);

            assignProfilePictures();

            // Opening the FAQ replays its animations and re-applies the picture, which may have
            // arrived after the FAQ was built.
            welcomePopup.findActor("detail").addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    faqView.setVisible(true);
                    setFaqViewAnimations(faqView);
                    assignProfilePictures();
                }
            });

            welcomePopup.findActor("close").addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    game.getSessionLogger().append(TAG + ": welcome popup close");
                    welcomePopup.setVisible(false);
                    // With the popup hidden, handleViewChanges moves on to the next pending view,
                    // or closes the screen when none is left.
                    handleViewChanges(false);
                }
            });
        } catch (Exception e) {
            log.e("PlusClubWelcomePopup init error", e);
        }
    }

    /**
     * Replaces the dashboard's "pointsSliderFill" image with a radial fill widget of the same
     * bounds. After 0.4 s the widget animates from 0 to percent over pointsAnimationTime. It is
     * returned so performNewBuyAnimation can append steps to that same sequence.
     */
    private RadialFillWidget createPointsSlider(AssetsInterface assetsInterface, final float percent, final float pointsAnimationTime) {
        final Group dashboard = (Group) findActor("dashboard");
        Image pointsSliderFill = (Image) dashboard.findActor("pointsSliderFill");
        TextureRegion pointsFillRegion = assetsInterface.getTextureAtlas("LoyaltyScreen.atlas").findRegion("pointsSliderFill");
        final RadialFillWidget pointSlider = new RadialFillWidget(pointsFillRegion, pointsSliderFill.getX(), pointsSliderFill.getY(),
                pointsSliderFill.getWidth(), pointsSliderFill.getHeight(), 0);

        dashboard.addActor(pointSlider);
        // The widget takes the image's draw slot; the image is then hidden rather than removed.
        // Each call adds another widget, and dispose releases all of them.
        dashboard.swapActor(pointsSliderFill, pointSlider);
        pointsSliderFill.setVisible(false);

        // This sequence is the widget's first action, which is what performNewBuyAnimation looks
        // for.
        pointSlider.addAction(sequence(delay(.4f), new FloatUpdateAction(0, percent, pointsAnimationTime, Interpolation.exp5Out, new FloatUpdateAction.FloatUpdate() {
            @Override
            public void update(float newPercent) {
                pointSlider.setAnglePercent(newPercent);
            }
        })));

        return pointSlider;
    }

    /**
     * Builds the dashboard's prize table, one row per prize from the last prize to the first. The
     * row for the prize the current bonus has reached is highlighted.
     */
    private void createRewardsView() {
        Table rewardsTable = new Table();
        int chipIconIndex = 0;
        Image cellBackground;
        TextureAtlas commonAtlas = game.getAssetsInterface().getTextureAtlas("Common.atlas");
        Group rewardsGroup = (Group) findActor("rewards");

        // The 2-pixel splits keep a 2-pixel border of the region unstretched when cells are
        // resized.
        NinePatchDrawable whiteBg = new NinePatchDrawable(new NinePatch(game.getAssetsInterface()
                .getTextureAtlas("LoyaltyScreen.atlas").findRegion("whiteBg"), 2, 2, 2, 2));
        NinePatchDrawable lighterCell = whiteBg.tint(Color.valueOf("18001bff"));
        NinePatchDrawable darkerCell = whiteBg.tint(Color.valueOf("261829"));
        NinePatchDrawable earnedReward = whiteBg.tint(Color.valueOf("1c4980"));

        Label.LabelStyle cellStyle = new Label.LabelStyle();
        cellStyle.font = getStageBuilder().getAssets().getFont("26pt_medium.fnt");
        cellStyle.fontColor = Color.WHITE;
        cellStyle.background = lighterCell;

        // Index of the reached prize, computed from the current bonus. The row with this index
        // gets the highlight tint.
        int earnedRewardIndex = game.getLoyaltyInfoModel()
                .getCurrentPrizeIndex(game.getUserModel().getLoyaltyCurrentBonusInt());
        // Walking down from the last index puts the last prize in the top row.
        for (int i = game.getLoyaltyInfoModel().getPrizes().size() - 1; i > -1; i--) {
            cellStyle = new Label.LabelStyle(cellStyle);
            // Striping follows the prize index, not the visual row: even indices are darker.
            if ((i & 1) == 0) {
                cellStyle.background = darkerCell;
                cellBackground = new Image(darkerCell);
            } else {
                cellStyle.background = lighterCell;
                cellBackground = new Image(lighterCell);
            }

            // The highlight replaces the striped background on both the icon cell and the text
            // cells of that row.
            if (i == earnedRewardIndex) {
                cellBackground.setDrawable(earnedReward);
                cellStyle.background = earnedReward;
            }

            Group bonusGroup = new Group();
            float cellWidth = 40f * game.getResolutionHelper().getPositionMultiplier();
            float cellHeight = 26f * game.getResolutionHelper().getPositionMultiplier();
            float scale = 0.25f * game.getResolutionHelper().getSizeMultiplier();
            cellBackground.setBounds(0, 0, cellWidth, cellHeight);
            bonusGroup.addActor(cellBackground);
            // Icons run chips1, chips2 and so on, one per prize, but stop at chips6: index 0 →
            // chips1, index 4 → chips5, index 7 → chips6.
            chipIconIndex = i + 1;
            if (i > 5) {
                chipIconIndex = 6;
            }
            Image image = new Image(commonAtlas.findRegion("chips" + chipIconIndex));
            image.setScale(scale);
            image.setPosition((cellWidth - image.getWidth() * scale) / 2f, 5f);
            bonusGroup.addActor(image);
            rewardsTable.add(bonusGroup).fill().width(cellWidth).height(cellHeight);
            Label label = new Label(
                    game.getLoyaltyInfoModel().getPrizes().get(i).getPrizeTextDashboard(), cellStyle);
            label.setAlignment(Align.left);
            rewardsTable.add(label).fill()
                    .width(300f * game.getResolutionHelper().getPositionMultiplier()).height(cellHeight)
                    .pad(-1f);
            label = new Label(game.getLoyaltyInfoModel().getPrizes().get(i).getBonusTextDashboard()
                                      + "    ", cellStyle);
            label.setAlignment(Align.right);
            rewardsTable.add(label).fill()
                    .width(197f * game.getResolutionHelper().getPositionMultiplier()).height(cellHeight);
            rewardsTable.row();
        }
        rewardsTable.pack();
        // The x of 1 is not scaled; only the y offset follows the resolution multiplier.
        rewardsTable.setPosition(1f, 5 * game.getResolutionHelper().getPositionMultiplier());
        rewardsGroup.addActor(rewardsTable);
    }

    // Finds which Loyalty view should be shown
    private boolean findWhichLoyaltyViewsToShow() {
        // Opens at most one pending loyalty view, in this order: welcome popup, new-purchase
        // animation, tier-change popup, month-end popup. It returns true if one was opened. Each
        // branch clears its own flag, so the next call, made after that view closes, moves on to
        // the next one.
        boolean showingOtherLoyaltyView = false;
        // Welcome Message To Plus Club
        if (!game.getUserModel().isLoyaltyInitialized()) {
            // Nothing is shown until loyalty data is initialized, and the caller gets false.
            return showingOtherLoyaltyView;
        } else if (showPopup) {
            createLoyaltyWelcomePopup();
            welcomePopup.setVisible(true);
            game.getPreferences().putBoolean("plus_club_popup_displayed", true);
            showingOtherLoyaltyView = true;
            showPopup = false;
            return showingOtherLoyaltyView;
        }

        // Congratz of The New Buy Message at Plus Dashboard
        if (newBuy) {
            // Clearing both the user-model flag and the field ends the new-purchase state once the
            // animation has been started.
            performNewBuyAnimation();
            game.getUserModel().resetLoyaltyNewBuy();
            showingOtherLoyaltyView = true;
            newBuy = false;
            return showingOtherLoyaltyView;
        }

        // Level Up Message
        if (game.getUserModel().isLoyaltyTypeChanged()) {
            // The popup is chosen from the user's current type; the change flag is reset right
            // away, so the popup is built only once.
            showLoyaltyLevelUp(game.getUserModel().getLoyaltyType());
            game.getUserModel().resetLoyaltyTypeChange();
            showingOtherLoyaltyView = true;
            return showingOtherLoyaltyView;
        }

        // Month End Congratz/Sad Message
        if (game.getUserModel().isLoyaltyMonthEnd()) {
            // Like the tier change, the month-end flag is reset as soon as the popup is built.
            showLoyaltyMonthEnd();
            game.getUserModel().resetLoyaltyMonthEnd();
            showingOtherLoyaltyView = true;
            return showingOtherLoyaltyView;
        }
        return showingOtherLoyaltyView;
    }

    /**
     * Lets the parent class handle back first; only if it declines does back close the topmost
     * loyalty overlay, and otherwise the screen.
     */
    @Override
    public boolean handleBackButton() {
        game.getSessionLogger().append(TAG + ": handleBackButton");
        if (super.handleBackButton()) {
            return true;
        }
        return handleViewChanges(false);
    }

    /**
     * Hides the topmost visible overlay, checked in this order: FAQ, welcome, level-up, month-end.
     * If none is visible, it opens the next pending view. It closes the screen only when nothing
     * is pending and newBuyDone is false.
     */
    private boolean handleViewChanges(boolean newBuyDone) {
        log.d(TAG + ": handleViewChanges");
        // The FAQ is checked first because it is drawn above the popups that open it, so closing
        // it returns to the popup underneath.
        if (faqView != null && faqView.isVisible()) {
            faqView.setVisible(false);
            return true;
        }
        if (welcomePopup != null && welcomePopup.isVisible()) {
            welcomePopup.setVisible(false);
            return true;
        }
        // After a level-up or month-end popup closes, the next pending view opens. The result is
        // false when none is pending, and the screen then stays open.
        if (loyaltyLevelUpPopup != null && loyaltyLevelUpPopup.isVisible()) {
            loyaltyLevelUpPopup.setVisible(false);
            return findWhichLoyaltyViewsToShow();
        }
        if (loyaltyMonthEndPopup != null && loyaltyMonthEndPopup.isVisible()) {
            loyaltyMonthEndPopup.setVisible(false);
            return findWhichLoyaltyViewsToShow();
        }
        if (findWhichLoyaltyViewsToShow()) {
            return true;
        }
        // At the end of the purchase animation, the dashboard stays open even when no other view
        // is pending.
        if (newBuyDone) {
            return true;
        }
        closeLoyaltyScreen();
        return true;
    }

    /**
     * Counts the label up from before to current over 2 seconds, formatting every step with
     * dot-grouped chip digits.
     */
    private void initBonusPointsAnimation(final Label points, long before, long current) {
        ChipLabelAnimation.ChipFormatterInterface chipFormatter = new ChipLabelAnimation.ChipFormatterInterface() {
            @Override
            public String format(long l) {
                return TextUtils.formatChipsWithDot(l);
            }
        };
        ChipLabelAnimation chipLabelAnimation = new ChipLabelAnimation(before, current, 2f, chipFormatter);
        points.addAction(chipLabelAnimation);
    }

    /**
     * Wires the dashboard buttons and writes the progress line toward the next prize.
     */
    private void initDetails() {
        Group faq = (Group) findActor("faqButton");
        // Opening the FAQ replays its animations and re-applies the profile picture each time.
        faq.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                faqView.setVisible(true);
                setFaqViewAnimations(faqView);
                assignProfilePictures();
            }
        });
        findActor("buyChipsButton").addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.switchToBuyChipsScreen(KontagentHelper.PurchaseFrom.LOYALTY);
            }
        });
        findActor("close").addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getSessionLogger().append(TAG + ": close clicked");
                closeLoyaltyScreen();
            }
        });

        // The remaining amount and the next prize both come from the current bonus value.
        long remainingBonus =
                game.getLoyaltyInfoModel().getNextPrizeRemaining(game.getUserModel().getLoyaltyCurrentBonusInt());
        String progressMessage = String.format(game.getLocalizationManager().getString(
                "plusDashboardProgress"),
                remainingBonus,
                game.getLoyaltyInfoModel().getNextPrize(game.getUserModel().getLoyaltyCurrentBonusInt()));

        // A remaining amount of -1 selects the "done" message, which is formatted with only the
        // next prize.
        if (remainingBonus == -1) {
            progressMessage = String.format(game.getLocalizationManager().getString(
                    "plusDashboardProgressDone"),
                    game.getLoyaltyInfoModel().getNextPrize(game.getUserModel().getLoyaltyCurrentBonusInt()));
        }

        setLabelText(((Label) findActor("infoDetails")), progressMessage);
    }

    /**
     * Fills the dashboard profile box and builds the level bar for the user's tier.
     */
    private void initProfile() {
        TextureAtlas textureAtlas = game.getAssetsInterface().getTextureAtlas("LoyaltyScreen.atlas");

        Label label;
        Group profile = (Group) findActor("profile");

        label = (Label) profile.findActor("typeText");
        label.setText(String.format(game.getLocalizationManager().getString("plusDashboardStatus"),
                game.getLoyaltyInfoModel().getType(game.getUserModel().getLoyaltyType())));

        label = (Label) profile.findActor("userName");
        label.setText(TextUtils.getShortNameWithMiddleNames(game.getUserModel().getName()));

        TextButton levelLabel = (TextButton) profile.findActor("levelStar");
        levelLabel.setText(String.valueOf(game.getUserModel().getLevel()));

        Label chipAmount = (Label) profile.findActor("chipAmount");
        chipAmount.setText(TextUtils.formatChipsWithDolarSymbol(game.getUserModel().getChips()));

        // For elite users the shown level is counted from the elite threshold; for vip users it is
        // capped at the vip threshold. E.g. elite at level 14 with threshold 10 shows 4. A vip at
        // level 35 with threshold 30 shows 30.
        Label levelNumber = (Label) findActor("levelNumber");
        int levelNumberValue = game.getUserModel().getLoyaltyLevel();

        Image badge = (Image) findActor("plusBadge");
        if (game.getUserModel().getLoyaltyType() == 13) {
            levelNumberValue -= game.getLoyaltyInfoModel().getEliteThreshold(); // reduce Elit levels
            badge.setDrawable(new TextureRegionDrawable(textureAtlas.findRegion("eliteBadge")));
        }

        if (game.getUserModel().getLoyaltyType() == 17) {
            // For vip users the elite threshold is not subtracted; the raw level is only capped.
            if (levelNumberValue > game.getLoyaltyInfoModel().getVipThreshold()) {
                levelNumberValue = (int) game.getLoyaltyInfoModel().getVipThreshold();
            }
            badge.setDrawable(new TextureRegionDrawable(textureAtlas.findRegion("vipBadge")));
        }

        // The denominator is the threshold for the user's type, the same value used for the fill
        // fraction below.
        setLabelText(levelNumber, levelNumberValue + "/" + game.getLoyaltyInfoModel().getThreshold(
                game.getUserModel().getLoyaltyType()));

        Image profileBox = (Image) profile.findActor("profileBoxBg");
        if (game.getUserModel().getLoyaltyType() == 13) { // Elite
            profileBox.setDrawable(new TextureRegionDrawable(textureAtlas.findRegion("eliteProfile")));
        } else if (game.getUserModel().getLoyaltyType() == 17) { // Vip
            profileBox.setDrawable(new TextureRegionDrawable(textureAtlas.findRegion("vipProfile")));
        } else { // Plus
            // label still holds the "userName" label here. Only plus users get the white font;
            // elite and vip keep the style from the layout.
            Label.LabelStyle labelStyle = label.getStyle();
            labelStyle.fontColor = Color.WHITE;
            label.setStyle(labelStyle);
        }

        String fileName;
        // The base tier gets the blue fill; every other type gets yellow.
        if (game.getUserModel().getLoyaltyType() == 0) {
            fileName = "levelFillBlue";
        } else {
            fileName = "levelFillYellow";
        }
        TextureRegion textureRegion = textureAtlas.findRegion(fileName);
        Image levelFill = (Image) findActor("levelFill");
        // Starts already filled to level / threshold; e.g. 4 of 20 fills 0.2 of the bar. The cast
        // stops integer division from giving 0.
        HorizontalFillWidget levelFillMask = new HorizontalFillWidget(
                textureRegion, levelFill.getX(), levelFill.getY(), levelFill.getWidth(),
                levelFill.getHeight(), ((float) levelNumberValue) /
                                        game.getLoyaltyInfoModel().getThreshold(
                                                game.getUserModel().getLoyaltyType()), "levelFill");
        Group levelGroup = levelFill.getParent();
        // Inserted at the image's index, which pushes the image up one, so the fill draws just
        // beneath the original "levelFill" image.
        levelGroup.addActorAt(levelFill.getZIndex(), levelFillMask);
    }

    /**
     * Only replies with this screen's tag are handled here; every reply is still passed on to the
     * parent class.
     */
    @Override
    public void onFacebookProfilePictureReceived(String tag, Pixmap image) {
        if ("loyaltyProfilePic".equals(tag)) {
            // A new texture is built from the received pixmap and kept for every later
            // assignProfilePictures call.
            profilePicture = new TextureRegionDrawable(new TextureRegion(new Texture(image)));
            Image imageBase = (Image) findActor("profilePic");
            if (imageBase != null) {
                imageBase.setDrawable(profilePicture);
            }
            assignProfilePictures();
        }
        super.onFacebookProfilePictureReceived(tag, image);
    }

    /**
     * Plays the new-purchase sequence. The banner shows the purchase and its bonus for 4 s. The
     * slider first fills quickly to the pre-purchase percentage. After the banner fades, the
     * points label counts up while the slider grows to the new percentage. Then
     * handleViewChanges(true) opens any further pending view.
     */
    private void performNewBuyAnimation() {
        final float oldBonusPercent = game.getLoyaltyManager().calculateLoyaltyBonusPercentageBeforeNewBuy();

        final Group dashboard = (Group) findActor("dashboard");
        final Label points = (Label) dashboard.findActor("points");
        // The label starts at the pre-purchase bonus, which is also the count-up's starting value.
        setLabelText(points, TextUtils.formatChipsWithDot(game.getUserModel().getBonusBeforeNewBuy()));

        final long newBuyAmount = game.getUserModel().getLoyaltyBuyAmount();
        final String newBuyBonus = TextUtils.formatChipsWithDot(game.getUserModel().getLoyaltyBuyBonus());
        String newBuyText = game.getLocalizationManager().getString("plusDashboardCongratz",
                TextUtils.formatChipsWithDot(newBuyAmount),
                newBuyBonus);
        // This local Label hides the newBuy field inside this method.
        Label newBuy = (Label) findActor("dashboardNewBuyText");
        newBuy.setText(newBuyText);

        Group newBuyBg = (Group) findActor("dashboardNewBuy");
        newBuyBg.setVisible(true);
        // Waits 4 s, then fades the banner out over 0.3 s.
        newBuyBg.addAction(sequence(delay(4f), parallel(fadeOut(0.3f, Interpolation.pow4In))));

        final long pointsBefore = game.getUserModel().getBonusBeforeNewBuy();
        final long pointsCurrent = game.getUserModel().getLoyaltyCurrentBonusInt();

        // 0.3 s fill to the old percentage after the widget's 0.4 s start delay, ending at about
        // 0.7 s.
        final RadialFillWidget pointSlider = createPointsSlider(game.getAssetsInterface(), oldBonusPercent, 0.3f);

        // Steps added to the widget's running sequence extend it, so the steps below run after the
        // quick fill.
        if (pointSlider.getActions().size > 0 && pointSlider.getActions().get(0) instanceof SequenceAction) {
            final SequenceAction sequenceAction = (SequenceAction) pointSlider.getActions().get(0);
            // 4.3 s matches the banner's 4 s hold plus 0.3 s fade, so the count-up starts at about
            // 5.0 s, right after the banner is gone.
            sequenceAction.addAction(delay(4.3f));
            // The label count-up and the slider's growth from the old to the new percentage both
            // take 2 s and run together.
            sequenceAction.addAction(
                    parallel(
                            run(new Runnable() {
                                @Override
                                public void run() {
                                    initBonusPointsAnimation(points, pointsBefore, pointsCurrent);
                                }
                            }),
                            new FloatUpdateAction(
                                    oldBonusPercent, game.getLoyaltyManager().calculateLoyaltyBonusPercentage(), 2f,
                                    Interpolation.exp5Out, new FloatUpdateAction.FloatUpdate() {
                                @Override
                                public void update(float newPercent) {
                                    pointSlider.setAnglePercent(newPercent);
                                }
                            })
                    )
            );
            // After a 1 s pause (at about 8 s), handleViewChanges(true) opens the next pending
            // view without closing the screen.
            sequenceAction.addAction(delay(1f));
            sequenceAction.addAction(
                    run(new Runnable() {
                        @Override
                        public void run() {
                            handleViewChanges(true);
                        }

                    })
            );
        }
    }

    @Override
    public void render(float delta) {
        super.render(delta);
    }

    @Override
    public void dispose() {
        // Each show adds a points slider to the dashboard, with its own shader.
        for (Actor actor : ((Group) findActor("dashboard")).getChildren()) {
            // Every radial widget found among the dashboard's children is disposed before the
            // parent class cleans up.
            if (actor instanceof RadialFillWidget) {
                ((RadialFillWidget) actor).dispose();
            }
        }
        super.dispose();
    }

    /**
     * Replays the animations of a FAQ-style group: the arrow fills, then a 1.2× zoom of the user's
     * own tier box over 0.5 s.
     */
    private void setFaqViewAnimations(Group loyaltyDetailsGroup) {
        TextureAtlas textureAtlas = game.getAssetsInterface().getTextureAtlas("LoyaltyScreen.atlas");

        arrangeLoyaltyArrows(loyaltyDetailsGroup, textureAtlas);

        final List<Group> profileGroups = new ArrayList<Group>(3);
        profileGroups.add((Group) loyaltyDetailsGroup.findActor("plus"));
        profileGroups.add((Group) loyaltyDetailsGroup.findActor("elite"));
        profileGroups.add((Group) loyaltyDetailsGroup.findActor("vip"));

        int index = 0;
        if (game.getUserModel().getLoyaltyType() == 13) { // elite
            index = 1;
        } else if (game.getUserModel().getLoyaltyType() == 17) { // vip
            index = 2;
        }

        Group profileGroup;
        for (int ii = 0; ii < profileGroups.size(); ii++) {
            profileGroup = (Group) profileGroups.get(ii).findActor("profileBox");
            // Every box is reset to normal scale first, so a box left zoomed from an earlier
            // opening does not stay enlarged.
            profileGroup.setScale(1f);
            if (ii == index) {
                float w = profileGroup.getWidth();
                float h = profileGroup.getHeight();

                // Sets the pivot to the box's centre, so the zoom grows it evenly instead of from
                // its lower-left corner.
                profileGroup.setOrigin(w / 2f, h / 2f);

                // Clears any running zoom, so a new opening always restarts from scale 1.
                profileGroup.clearActions();
                profileGroup.addAction(sequence(scaleTo(1.2f, 1.2f, 0.5f, Interpolation.pow2Out)));
            }
        }
    }

    /**
     * Sets the text, then hands the label to GdxUtils.autoScaleLabel so the scale is redone for
     * the new text.
     */
    private void setLabelText(Label label, String text) {
        label.setText(text);
        GdxUtils.autoScaleLabel(label);
    }

    /**
     * Runs each time the screen is shown: it writes the current points and starts the slider, then
     * opens a pending loyalty view.
     */
    @Override
    public void show() {
        super.show();

        Group dashboard = ((Group) findActor("dashboard"));
        Label points = (Label) dashboard.findActor("points");

        setLabelText(points, game.getUserModel().getLoyaltyCurrentBonus());
        // During a new purchase the slider is skipped here, because performNewBuyAnimation builds
        // its own slider starting from the old percentage.
        if (!newBuy) {
            createPointsSlider(game.getAssetsInterface(), game.getLoyaltyManager().calculateLoyaltyBonusPercentage(),
                    2f
            );
        }
        // The result is ignored; the dashboard stays up whether or not a view opened.
        findWhichLoyaltyViewsToShow();
    }

    /**
     * Builds a new tier-change popup on every call, filled with the user's profile and styled for
     * the tier in type. If building fails, the failure is logged and the method returns with the
     * field unchanged.
     */
    private void showLoyaltyLevelUp(final int type) {
        TextureAtlas textureAtlas = game.getAssetsInterface().getTextureAtlas("LoyaltyScreen.atlas");
        try {
            loyaltyLevelUpPopup = getStageBuilder().buildGroup(
                    "loyalty/PlusClubLevelUp.xml");
        } catch (Exception e) {
            log.e("Failed to show level up view.", e);
            return;
        }
        // Added to the root before faqView is passed to GdxUtils.addActor.
        getRoot().addActor(loyaltyLevelUpPopup);
        GdxUtils.addActor(getRoot(), faqView);

        Group profile = (Group) loyaltyLevelUpPopup.findActor("profile");

        Label label = (Label) profile.findActor("userName");
        label.setText(TextUtils.getShortNameWithMiddleNames(game.getUserModel().getName()));
        label = (Label) profile.findActor("chipAmount");
        label.setText(TextUtils.formatChipsWithDolarSymbol(game.getUserModel().getChips()));
        TextButton levelLabel = (TextButton) profile.findActor("levelStar");
        levelLabel.setText(String.valueOf(game.getUserModel().getLevel()));

        // The popup is not hidden, so assignProfilePictures fills its picture when one has already
        // arrived.
        assignProfilePictures();

        Label ribbonText = (Label) loyaltyLevelUpPopup.findActor("ribbonText");

        // The vip case is chosen from the type argument; the other two cases read the user model's
        // type instead. A type-0 user keeps the ribbon text from the layout.
        if (type == 17) {
            loyaltyLevelUpPopup.findActor("vipRibbon").setVisible(true);
            loyaltyLevelUpPopup.findActor("vipBadge").setVisible(true);
            loyaltyLevelUpPopup.findActor("eliteRibbon").setVisible(false);
            loyaltyLevelUpPopup.findActor("eliteBadge").setVisible(false);
            Image profileBox = (Image) profile.findActor("profileBoxBg");
            profileBox.setDrawable(new TextureRegionDrawable(textureAtlas.findRegion("vipProfile")));
            ribbonText.setText(game.getLocalizationManager().getString("plusCongratzVipText"));
        } else if (game.getUserModel().getLoyaltyType() == 0) {
            Image profileBox = (Image) profile.findActor("profileBoxBg");
            profileBox.setDrawable(new TextureRegionDrawable(textureAtlas.findRegion("plusProfile")));
        }  else {
            Image profileBox = (Image) profile.findActor("profileBoxBg");
            profileBox.setDrawable(new TextureRegionDrawable(textureAtlas.findRegion("eliteProfile")));
            ribbonText.setText(game.getLocalizationManager().getString("plusCongratzEliteText"));
        }

        TextButton faq = (TextButton) loyaltyLevelUpPopup.findActor("faqButton");
        faq.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                faqView.setVisible(true);
                setFaqViewAnimations(faqView);
                assignProfilePictures();
            }
        });

        // The close button is looked up through the screen's findActor, not on the popup. Closing
        // hides the popup and opens the next pending view.
        findActor("closeButton").addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                handleViewChanges(false);
            }
        });
    }

    /**
     * Builds the month-end popup with star glows and the user's profile. It shows one of two
     * outcomes, a won monthly prize or a missed one, depending on the user model.
     */
    private void showLoyaltyMonthEnd() {
        TextureAtlas textureAtlas = game.getAssetsInterface().getTextureAtlas("LoyaltyScreen.atlas");
        try {
            loyaltyMonthEndPopup = getStageBuilder().buildGroup(
                    "loyalty/PlusClubMonthEnd.xml");
        } catch (Exception e) {
            log.e("Failed to show month end view.", e);
            return;
        }
        getRoot().addActor(loyaltyMonthEndPopup);
        Group infoGroup = ((Group) loyaltyMonthEndPopup.findActor("info"));
        Label infoText = (Label) infoGroup.findActor("infoText");
        Image infoBg = (Image) infoGroup.findActor("infoBg");
        // Builds the same 66 border stars and 16 glows as the welcome popup.
        addStarShine(infoGroup, textureAtlas, infoBg);

        assignProfilePictures();

        Group profile = (Group) loyaltyMonthEndPopup.findActor("profile");
        Label label = (Label) profile.findActor("userName");
        label.setText(TextUtils.getShortNameWithMiddleNames(game.getUserModel().getName()));
        label = (Label) profile.findActor("chipAmount");
        label.setText(TextUtils.formatChipsWithDolarSymbol(game.getUserModel().getChips()));
        TextButton levelLabel = (TextButton) profile.findActor("levelStar");
        levelLabel.setText(String.valueOf(game.getUserModel().getLevel()));

        // The base tier keeps the badge from the layout; elite and vip replace it.
        Image badge = (Image) loyaltyMonthEndPopup.findActor("plusBadge");
        Image profileBox = (Image) profile.findActor("profileBoxBg");

        if (game.getUserModel().getLoyaltyType() == 17) { // vip
            badge.setDrawable(new TextureRegionDrawable(textureAtlas.findRegion("vipBadge")));
            profileBox.setDrawable(new TextureRegionDrawable(textureAtlas.findRegion("vipProfile")));
        } else if (game.getUserModel().getLoyaltyType() == 0) { // plus
            profileBox.setDrawable(new TextureRegionDrawable(textureAtlas.findRegion("plusProfile")));
        } else { // elit
            badge.setDrawable(new TextureRegionDrawable(textureAtlas.findRegion("eliteBadge")));
            profileBox.setDrawable(new TextureRegionDrawable(textureAtlas.findRegion("eliteProfile")));
        }

        Label title = (Label) loyaltyMonthEndPopup.findActor("title");
        Image chestImage = (Image) loyaltyMonthEndPopup.findActor("chest");
        Group chipWrap = (Group) loyaltyMonthEndPopup.findActor("chipWrap");
        Label chipLabel = (Label) chipWrap.findActor("chip");
        Image chipBg = (Image) chipWrap.findActor("chipBg");

        // The winning text takes the tier name, the month's start and end, the monthly bonus and
        // the prize, in that order.
        if (game.getUserModel().isMonthlyBonusWon()) { // monthly prize winner
            String monthlyPrize = game.getUserModel().getLoyaltyMonthlyPrize();
            title.setText(game.getLocalizationManager().getString("plusCongratz"));
            infoText.setText(String.format(game.getLocalizationManager().getString("plusMonthCongratz"),
                    game.getLoyaltyInfoModel().getType(game.getUserModel().getLoyaltyType()),
                    game.getUserModel().getLoyaltyMonthStartDate(), game.getUserModel().getLoyaltyMonthEndDate(),
                    game.getUserModel().getLoyaltyMonthlyBonus(), monthlyPrize));
            chestImage.setDrawable(new TextureRegionDrawable(textureAtlas.findRegion("chipsBig")));
            chipLabel.setText(monthlyPrize);
            // The chip background spans the text width plus padding on both sides.
            float bgPadding = 10 * game.getResolutionHelper().getPositionMultiplier();
            float textWidth = GdxUtils.getTextWidth(chipLabel);
            chipBg.setWidth(bgPadding * 2 + textWidth);
            // Example: padding 10, text width 80, label x 100 and label width 200 give a
            // background from 150 to 250. The text itself spans 160 to 240, so the background is
            // centred on it.
            chipBg.setX((chipLabel.getX() + ((chipLabel.getWidth() - textWidth) / 2f) - bgPadding));
        } else { // don't win monthly prize
            title.setText(game.getLocalizationManager().getString("plusSoz"));
            infoText.setText(String.format(game.getLocalizationManager().getString("plusMonthSoz"),
                    game.getLoyaltyInfoModel().getType(game.getUserModel().getLoyaltyType()),
                    game.getUserModel().getLoyaltyMonthStartDate(), game.getUserModel().getLoyaltyMonthEndDate(),
                    game.getUserModel().getLoyaltyMonthlyBonus()));
            // Missed prize: a gray chest and a ribbon with a feedback text replace the chip
            // amount.
            chestImage.setDrawable(new TextureRegionDrawable(textureAtlas.findRegion("chipsBigGray")));
            Image redRibbon = (Image) chipWrap.findActor("redRibbon");
            redRibbon.setVisible(true);
            Label sozText = (Label) chipWrap.findActor("sozText");
            sozText.setVisible(true);
            chipLabel.setVisible(false);
            chipBg.setVisible(false);
            // The feedback uses the monthly bonus, not the current one, to find the remaining
            // amount and the next prize.
            sozText.setText(String.format(game.getLocalizationManager().getString("plusMonthSozFeedback"),
                    game.getLoyaltyInfoModel()
                            .getNextPrizeRemaining(game.getUserModel().getLoyaltyMonthlyBonusInt()),
                    game.getLoyaltyInfoModel()
                            .getNextPrize(game.getUserModel().getLoyaltyMonthlyBonusInt()))
            );
        }

        // Closing hides this popup through handleViewChanges, which then opens the next pending
        // view or closes the screen.
        loyaltyMonthEndPopup.findActor("closeButton").addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                handleViewChanges(false);
            }
        });
    }
}
