/*
 * Builds and drives the daily bonus popup on the menu screen, and uses rewarded-ad callbacks to
 * decide which bonus is paid. setMenuScreen must run first: it stores the screen and bonus model
 * and configures the daily-bonus ad manager, which showDailyBonusPopup then links before showing
 * the popup. The popup offers a normal claim and, for users at or above the model's minimum level
 * when ad data is present, a video claim whose button state follows whether an ad is ready. Each
 * claim path hides the popup, unlinks the ad manager, sets the claimed flag and then animates the
 * chips won into the player info area.
 */
package net.renroria.mobile.canakokey.core.logic;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import net.renroria.libgdx.stagebuilder.core.util.GdxUtils;
import net.renroria.mobile.android.util.TextUtils;
import net.renroria.mobile.canakokey.core.CanakOkey;
import net.renroria.mobile.canakokey.core.model.DailyBonusModel;
import net.renroria.mobile.canakokey.core.model.UserModel;
import net.renroria.mobile.canakokey.core.screens.MenuScreen;
import net.renroria.mobile.canakokey.core.video.AdmobManagerListener;
import net.renroria.mobile.canakokey.core.video.AdmobUser;
import net.renroria.mobile.core.ui.popup.Popup;
import net.renroria.mobile.core.ui.widget.action.ChipLabelAnimation;

public class DailyBonusManager implements AdmobManagerListener {
    /**
     * Counts ad reload attempts after load failures over the lifetime of this manager; reset only
     * clears isClaimed.
     */
    private int tryCount = 0;
    private CanakOkey game;
    private Popup dailyBonusPopup;
    private MenuScreen screen;
    private DailyBonusModel model;
    /**
     * Set by either claim path, read by isDailyBonusClaimed and cleared by reset.
     */
    private boolean isClaimed;

    public DailyBonusManager(CanakOkey game) {
        this.game = game;
    }

    public void setMenuScreen(MenuScreen screen) {
        this.screen = screen;
        this.model = game.getCanakOkeyModel().getDailyBonusModel();

        // The ad manager gets this object as its listener on every call, but it gets the ad data
        // model only when the bonus model carries one.
        game.getAdmobManagerForDailyBonus().setData(this, getAdmobUser(), game.getConfiguration().getAdmobServiceUrl());

        if (canShowVideo()) {
            game.getAdmobManagerForDailyBonus().setAdmobDataModel(model.getAdmobDataModel());
        }
    }

    private boolean canShowVideo() {
        return model != null && model.getAdmobDataModel() != null;
    }

    public void showDailyBonusPopup() {
        // Guards against building a second popup while one is still visible.
        if (!isDailyPopupVisible()) {
            dailyBonusPopup = screen.getPopupManager().get(screen.getStage(), "popup/dailyBonusPopup.xml", true, false, 0);
            // Back key handling is turned off for this popup; the claim handlers below are what
            // hide it.
            dailyBonusPopup.setBackKeyHandleEnabled(false);

            prepareTitle();

            populateClaimArea();
            prepareClapperAnimation();
            populateDaysArea();

            game.getAudioManager().playDailyBonusSound();
            game.getAdmobManagerForDailyBonus().linkToAdmob();
            screen.getPopupManager().showWithPrioritySuddenly(dailyBonusPopup);
        }
    }

    private void prepareTitle() {
        Label bigTitle = (Label) dailyBonusPopup.getActor("titleTextFirst");
        bigTitle.setText(game.getLocalizationManager().getString("daily_bonus_big_title", game.getUserModel().getName()));
    }

    private void populateDaysArea() {
        // The five day slots are split by the model's 1-based sequence, which names today's slot.
        // With sequence 3, days 1 and 2 show as claimed, day 3 as today, day 4 as tomorrow and day
        // 5 as remaining.
        for (int i = 1; i <= 5; i++) {
            Group dayArea = (Group) dailyBonusPopup.getActor("day" + i);

            repositionChipImages(dayArea);

            if (isToday(i)) {
                populateTodayBonusArea(dayArea);
            } else if (isRemainingDays(i)) {
                populateRemainingBonusArea(i);
            } else {
                populateClaimedBonusArea(dayArea);
            }
        }
    }

    private void prepareClapperAnimation(){
        Image clapperTop = (Image)((Group) dailyBonusPopup.getActor("videoActive")).findActor("clapperIconTop");
        clapperTop.setOrigin(Align.bottomLeft);

        // With the origin at the bottom-left, the rotation swings around that corner. Each
        // 2.48-second cycle waits 2 seconds, then tilts -12, +12, -12 and +12 degrees, so it ends
        // at its starting angle.
        RepeatAction animation = Actions.forever(
                Actions.sequence(Actions.delay(2), Actions.rotateBy(-12,0.16f), Actions.rotateBy(12, 0.08f), Actions.rotateBy(-12, 0.16f), Actions.rotateBy(12,0.08f))
        );

        clapperTop.addAction(animation);

    }

    private void populateClaimArea() {
        Group claimArea = (Group) dailyBonusPopup.getActor("claimArea");
        Label claimText = (Label) claimArea.findActor("claimNormalText");
        // The normal claim shows the plain total, and clicking it pays that total without an ad.
        claimText.setText(String.valueOf(model.getTotalBonus()));

        populateVideoBonusButtonItems();
        prepareVideoBonusButtonState();

        Actor claimBtn = claimArea.findActor("claimNormal");
        claimBtn.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                claimBonusAndHidePopupNormally();
            }
        });
    }

    private void populateVideoBonusButtonItems() {
        Group claimArea = (Group) dailyBonusPopup.getActor("claimArea");
        Group videoActive = (Group) claimArea.findActor("videoActive");
        Group videoPassive = (Group) claimArea.findActor("videoPassive");

        // The active and passive video groups both get the same video total and rate, so whichever
        // one is made visible is already filled in.
        initializeChipAndRate(videoActive);
        initializeChipAndRate(videoPassive);

        videoActive.findActor("claimDailyBonusWithVideo").addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y){
                game.getAdmobManagerForDailyBonus().showAd();
            }
        });
    }

    private void initializeChipAndRate(Group videoActive) {
        Label chips = (Label) videoActive.findActor("claimChipsText");
        Label rate = (Label) videoActive.findActor("claimRateText");
        chips.setText(String.valueOf(model.getTotalBonusWithVideo()));
        // A rate of 50 is shown as %50.
        rate.setText("%" + model.getBonusRate());
    }

    private boolean isEligibleForVideoBonus() {
        // Requires ad data in the model and a user level of at least the model's minimum level.
        return canShowVideo() && game.getUserModel().getLevel() >= model.getMinLevel();
    }

    private boolean isNotEligibleForVideoBonus(){
        return !isEligibleForVideoBonus();
    }

    private void prepareVideoBonusButtonState(){
        Group claimArea = (Group) dailyBonusPopup.getActor("claimArea");
        // There are three states. Below the level or without ad data, the passive group shows the
        // required level. With an ad ready, the loading indicator hides and the active button
        // becomes visible and touchable. Otherwise the loading indicator shows while waiting.
        if (isNotEligibleForVideoBonus()) {
            Group videoPassive = (Group) claimArea.findActor("videoPassive");
            videoPassive.setVisible(isNotEligibleForVideoBonus());
            ((Label)videoPassive.findActor("claimLevelTextPassive")).setText(game.getLocalizationManager().getString("daily_bonus_level",model.getMinLevel()));
        } else if (isAdReady()){
            claimArea.findActor("videoLoading").setVisible(false);
            claimArea.findActor("videoActive").setVisible(isEligibleForVideoBonus());
            claimArea.findActor("videoActive").setTouchable(Touchable.enabled);
        } else {
            claimArea.findActor("videoLoading").setVisible(isEligibleForVideoBonus());
        }
    }

    private boolean isAdReady(){
        return game.getAdmobManagerForDailyBonus().isContains();
    }

    private void populateClaimedBonusArea(Group dayArea) {
        dayArea.findActor("claimed").setVisible(true);
        dayArea.findActor("remain").setVisible(false);
    }

    private void populateRemainingBonusArea(int groupId) {
        Group dayArea = (Group) dailyBonusPopup.getActor("day" + groupId);

        dayArea.findActor("claimed").setVisible(false);
        dayArea.findActor("remain").setVisible(true);

        if (isTomorrow(groupId)) {
            Label title = (Label) dayArea.findActor("titleText");
            title.setText(game.getLocalizationManager().getString("daily_bonus_tomorrow"));
            GdxUtils.autoScaleLabel(title);
        }

        Label chips = (Label) dayArea.findActor("chipText");
        // Bonus amounts are listed by day, so slot n reads index n - 1.
        chips.setText(String.valueOf(model.getAllBonuses().get(groupId - 1)));

        dayArea.findActor("dayLight").setVisible(false);
    }

    private void populateTodayBonusArea(Group dayArea) {
        dayArea.findActor("claimed").setVisible(false);
        dayArea.findActor("remain").setVisible(true);

        Label title = (Label) dayArea.findActor("titleText");
        Label chips = (Label) dayArea.findActor("chipText");

        title.setText(game.getLocalizationManager().getString("daily_bonus_today"));
        // Today's amount is read through the sequence, which is the same slot as the group passed
        // in.
        chips.setText(String.valueOf(model.getAllBonuses().get(model.getSequence() - 1)));

        Image light = (Image)dayArea.findActor("dayLight");
        light.setVisible(true);
        light.setOrigin(Align.center);
        // The light spins one full turn every 13 seconds, with no end to the action.
        light.addAction(Actions.forever(Actions.rotateBy(-360, 13)));
    }

    private boolean isTomorrow(int groupId) {
        return model.getSequence() + 1 == groupId;
    }

    private boolean isToday(int groupId) {
        return model.getSequence() == groupId;
    }

    private boolean isRemainingDays(int groupId) {
        return model.getSequence() < groupId;
    }

    private void repositionChipImages(Group dayArea) {
        Group group = (Group) dayArea.findActor("remain");
        Group chipArea = (Group) group.findActor("chipArea");
        Image chipImage = (Image) chipArea.findActor("chipImage");
        float areaWidth = chipArea.getWidth();
        float areaHeight = chipArea.getHeight();
        float chipWidth = chipImage.getWidth();
        float chipHeight = chipImage.getHeight();
        // Centers the chip image in its area: a 100 by 60 area with a 40 by 40 chip puts the chip
        // at 30, 10.
        chipImage.setPosition((areaWidth - chipWidth) / 2, (areaHeight - chipHeight) / 2);
    }

    public boolean isDailyPopupVisible() {
        // False before the first popup is built, as well as after it is hidden.
        return dailyBonusPopup != null && dailyBonusPopup.getVisual().isVisible();
    }

    @Override
    public void showWidget(long cooldownTime) {
        // While the popup is open and the rate is positive, the video button state is checked
        // again, which can swap the loading indicator for the active button once an ad is ready.
        // cooldownTime is not used here.
        if (isDailyPopupVisible() && this.model.getBonusRate() > 0) {
            prepareVideoBonusButtonState();
        }
    }

    @Override
    public void showPopupCompleted() {
        // A completed ad pays the total with the video bonus; the failure and not-completed
        // callbacks below pay the plain total.
        claimBonusAndHidePopupWithBonus();
    }

    @Override
    public void showPopupFailed() {
        claimBonusAndHidePopupNormally();
    }

    @Override
    public void showDailyLimitPopup() {
    }

    @Override
    public void showPopupNotCompleted() {
        claimBonusAndHidePopupNormally();
    }

    @Override
    public void showLoadingWidget() {
        screen.displayLoadingWidget();
    }

    @Override
    public void adLoadFailed(int reason) {
        // Load failures with reason 3 are not retried. Any other reason requests a new ad until
        // three retries have been made.
        if (reason != 3) {
            if (this.tryCount != 3) {
                this.tryCount++;
                game.getAdmobManagerForDailyBonus().requestAd();
            }
        }
    }

    private AdmobUser getAdmobUser() {
        UserModel userModel = game.getUserModel();
        // The user id, level and chips are read from the user model at the moment setMenuScreen
        // runs.
        return new AdmobUser(game.getUserModel().getUserId(), userModel.getLevel(), userModel.getChips(), "android");
    }

    private void claimBonusAndHidePopupWithBonus() {
        screen.dismissLoadingWidget();

        isClaimed = true;
        // The ad manager is unlinked before hiding, and the chip animation starts only from the
        // hide callback.
        game.getAdmobManagerForDailyBonus().unlinkToAdmob();
        screen.getPopupManager().hide(dailyBonusPopup, new Runnable() {
            @Override
            public void run() {
                animateDailyBonusChipAnimation(model.getTotalBonusWithVideo());
            }
        });
    }

    private void claimBonusAndHidePopupNormally() {
        screen.dismissLoadingWidget();

        isClaimed = true;
        game.getAdmobManagerForDailyBonus().unlinkToAdmob();
        screen.getPopupManager().hide(dailyBonusPopup, new Runnable() {
            @Override
            public void run() {
                animateDailyBonusChipAnimation(model.getTotalBonus());
            }
        });
    }

    private void animateDailyBonusChipAnimation(final long reward) {
        final Label.LabelStyle style = new Label.LabelStyle();
        style.font = game.getAssetsInterface().getFont("36pt_medium.fnt");
        style.fontColor = Color.GREEN;
        // A temporary green label such as +500 starts at the top edge of the player info
        // background. It slides down to the chip count row over half a second with pow2 easing,
        // fades out over another half second, and is then removed.
        final Label tempChipLabel = new Label("+" + String.valueOf(reward), style);

        final Group playerInfo = (Group) screen.findActor("playerInfo");
        final Actor playerInfoBack = playerInfo.findActor("playerInfoBack");
        final Label chipCount = (Label) playerInfo.findActor("chipCount");
        final Label userName = (Label)  playerInfo.findActor("userName");
        float tmpLabelX = playerInfo.getX() + userName.getX();

        tempChipLabel.setPosition(tmpLabelX,playerInfo.getY() + playerInfoBack.getHeight());

        screen.addActor(tempChipLabel);

        tempChipLabel.addAction(
                Actions.sequence(
                        Actions.moveTo(tmpLabelX, playerInfo.getY() + chipCount.getY(), 0.5f, Interpolation.pow2),
                        Actions.fadeOut(0.5f),
                        new RunnableAction() {
                            @Override
                            public void run() {
                                // The counter runs from the current chips minus the plain total up
                                // to that value plus the reward. With 1500 chips, a total of 500
                                // and a video reward of 750, it counts from 1000 to 1750 in half a
                                // second.
                                ChipLabelAnimation chipLabelAnimation = new ChipLabelAnimation(
                                        game.getUserModel().getChips() - model.getTotalBonus(),
                                        game.getUserModel().getChips() - model.getTotalBonus() + reward,
                                        0.5f,
                                        new ChipLabelAnimation.ChipFormatterInterface() {
                                            @Override
                                            public String format(long chipCount) {
                                                return TextUtils.formatChipsWithDolarSymbol(chipCount);
                                            }
                                        }
                                );
                                playerInfo.findActor("chipCount").addAction(chipLabelAnimation);
                                // A user info refresh request follows once the counter animation
                                // has been started.
                                game.sendRefreshUserInfoRequest();
                            }
                        }
                        ,Actions.removeActor(tempChipLabel)
                )
        );
        // Runs right after the actions are queued, not after the animation finishes.
        screen.displayPopupsAfterDailyBonus();
    }

    public boolean isDailyBonusClaimed() {
        // A missing model counts as claimed, so no bonus is pending.
        return model == null || isClaimed;
    }

    public void reset() {
        isClaimed = false;
    }

    public long getTotalBonus() {
        // Needs setMenuScreen first, since the model is only assigned there.
        return model.getTotalBonus();
    }

}
