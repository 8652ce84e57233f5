/*
 * Plays a two-stage chip transfer animation on a libGDX stage. animate() lifts the source label
 * into a new group on the stage root, pulses its scale, then fades it out while moving it toward
 * the target label's stage position. A run action then wraps the target label in a group inside
 * its own parent. That group pulses while a ChipLabelAnimation counts the label from currentChips
 * up to currentChips plus bonusChips. Finally the backdrop and the source group are removed and
 * the finished callback is called. The class has no setters, so Builder supplies every field.
 */
package net.renroria.mobile.core.ui.widget.action;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import net.renroria.libgdx.stagebuilder.core.util.GdxUtils;
import net.renroria.mobile.core.ui.popup.Popup;

public class DailyBonusAnimation {

    /**
     * stage, sourceLabel and targetLabel must be set before animate(), and popup is needed
     * whenever transparentBg is non-null.
     */
    private Stage stage;
    private Label sourceLabel;
    private Label targetLabel;
    private Popup popup;

    private float sourceMoveAnimationDuration;
    private float sourceFadeoutDuration;
    /**
     * Scale amounts are added and then subtracted by scaleBy, so 1.2 takes an unscaled group from
     * 1 to 2.2 and back to 1.
     */
    private float sourceScaleAmount;
    private float sourceScaleDuration;

    private float targetScaleAmount;
    private float targetScaleDuration;

    /**
     * When true, the group's scale pivot is mirrored across the label's width, as done in
     * encapsulateLabelWithGroupOnTop.
     */
    private boolean sourceAlignedRight;
    private boolean targetAlignedRight;

    private long currentChips;
    private long bonusChips;
    private AnimationFinishedCallback animationFinishedCallback;
    private ChipLabelAnimation.ChipFormatterInterface chipFormatterInterface;
    /**
     * Optional full-screen backdrop shown beneath the popup while the animation runs.
     */
    private Image transparentBg;

    public void animate() {
        // The backdrop covers the screen and is inserted just before the popup's visual in the
        // root, so it draws behind the popup. The popup's own backdrop is hidden meanwhile and is
        // not made visible again in this class.
        if (transparentBg != null) {
            transparentBg.setPosition(0, 0);
            transparentBg.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            stage.getRoot().addActorBefore(popup.getVisual(), transparentBg);
            popup.getTransparentBg().setVisible(false);
        }

        // Lifting the source into a stage-level group keeps it drawn above the rest of the scene
        // and lets it move in stage coordinates.
        final Group sourceGroup = encapsulateLabelWithGroupOnTop(sourceLabel, sourceAlignedRight, false);

        Vector2 stagePositionTarget = getStageCoordinates(targetLabel);

        // The move ends with the source group's corner at the target's stage position, shifted
        // back by half of each label's size. For example, a target at (300, 500) sized 100x40 and
        // a source sized 60x20 give (220, 470).
        ParallelAction moveAction = Actions.parallel(
                Actions.fadeOut(sourceFadeoutDuration),
                Actions.moveTo(
                        stagePositionTarget.x - sourceLabel.getWidth() / 2 - targetLabel.getWidth() / 2,
                        stagePositionTarget.y - sourceLabel.getHeight() / 2 - targetLabel.getHeight() / 2,
                        sourceMoveAnimationDuration
                )
        );

        // Steps run in order: grow, shrink back, fade and move together, then start the target
        // stage. With the defaults that is 0.35 + 0.35 + 0.7 seconds before the target pulse
        // begins.
        SequenceAction sequenceAction = Actions.sequence(
                Actions.scaleBy(sourceScaleAmount, sourceScaleAmount, sourceScaleDuration),
                Actions.scaleBy(-sourceScaleAmount, -sourceScaleAmount, sourceScaleDuration),
                moveAction,
                Actions.run(new Runnable() {
                    @Override
                    public void run() {

                        // The target group is created only now, so the target label is left
                        // untouched until the source has arrived.
                        final Group targetGroup = encapsulateLabelWithGroupOnTop(targetLabel, targetAlignedRight, true);

                        SequenceAction sequenceAction = Actions.sequence(
                                Actions.scaleBy(targetScaleAmount, targetScaleAmount, targetScaleDuration),
                                Actions.scaleBy(-targetScaleAmount, -targetScaleAmount, targetScaleDuration),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Cleanup runs after the second target scale step, and the
                                        // target group stays in place around the target label.
                                        if (transparentBg != null) {
                                            transparentBg.remove();
                                        }
                                        sourceGroup.remove();
                                        if (animationFinishedCallback != null) {
                                            animationFinishedCallback.animationFinished();
                                        }
                                    }
                                })
                        );

                        // The counter runs for twice targetScaleDuration, matching both scale
                        // steps, e.g. 0.7 s with the default 0.35. It goes on the label rather
                        // than the group because ChipLabelAnimation writes text only to a Label
                        // actor.
                        targetLabel.addAction(new ChipLabelAnimation(
                                currentChips,
                                currentChips + bonusChips,
                                targetScaleDuration * 2,
                                chipFormatterInterface
                        ));

                        targetGroup.addAction(sequenceAction);
                    }
                })
        );
        sourceGroup.addAction(sequenceAction);
    }

    /**
     * Maps the actor's own position through its ancestors and then subtracts it again. For
     * unscaled, unrotated ancestors this leaves the stage position of the actor's bottom-left
     * corner.
     */
    private Vector2 getStageCoordinates(Actor actor) {
        Vector2 coordinates = new Vector2(actor.getX(), actor.getY());
        actor.localToStageCoordinates(coordinates);
        coordinates.set(coordinates.x - actor.getX(), coordinates.y - actor.getY());
        return coordinates;
    }

    /**
     * Wraps the label in a new group so scale actions get a pivot of their own. With addToParent
     * the group takes the label's place in its current parent; otherwise it goes on the stage root
     * at the label's stage position. The group's position is copied before the label's is zeroed,
     * and the label then sits at (0, 0) inside the group.
     */
    private Group encapsulateLabelWithGroupOnTop(Label label, boolean labelAlignedRight, boolean addToParent) {
        Group group = new Group();

        if (addToParent) {
            Group parent = label.getParent();
            parent.addActor(group);
            // addActor appends the group, and the swap gives it the label's slot so draw order
            // among siblings is kept.
            parent.swapActor(label, group);
            group.setX(label.getX());
            group.setY(label.getY());
        } else {
            Vector2 stagePosition = getStageCoordinates(label);
            group.setX(stagePosition.x);
            group.setY(stagePosition.y);

            stage.addActor(group);
        }

        // set the label's position zero for the group
        label.setX(0);
        label.setY(0);

        group.setWidth(label.getWidth());
        group.setHeight(label.getHeight());

        // The pivot sits at half the width reported by GdxUtils.getTextWidth and half the label
        // height.
        group.setOrigin(GdxUtils.getTextWidth(label) / 2, label.getHeight() / 2);
        if (labelAlignedRight) {
            // Mirroring example: a label width of 200 and a text width of 80 give an origin of 40,
            // mirrored to 160.
            group.setOriginX(label.getWidth() - group.getOriginX());
        }
        // Adding the label to the group detaches it from its former parent, as scene2d
        // Group.addActor does.
        group.addActor(label);

        return group;
    }

    /**
     * Collects settings for a DailyBonusAnimation; only some tuning values have setters, and the
     * rest keep the defaults below.
     */
    public static class Builder {
        private Stage stage;
        private Label sourceLabel;
        private Label targetLabel;
        private Popup popup;

        /**
         * Durations are in seconds; the scale amounts follow the example on the outer class
         * fields.
         */
        private float sourceMoveAnimationDuration = 0.7f;
        private float sourceFadeoutDuration = 0.7f;
        private float sourceScaleAmount = 1.2f;
        private float sourceScaleDuration = 0.35f;

        private float targetScaleAmount = 1.2f;
        private float targetScaleDuration = 0.35f;

        private boolean sourceAlignedRight = true;
        private boolean targetAlignedRight = false;

        private long currentChips;
        private long bonusChips;
        private AnimationFinishedCallback animationFinishedCallback;
        private ChipLabelAnimation.ChipFormatterInterface chipFormatterInterface;
        private Image transparentBg;

        public Builder stage(Stage stage) {
            this.stage = stage;
            return this;
        }

        public Builder sourceLabel(Label sourceLabel) {
            this.sourceLabel = sourceLabel;
            return this;
        }

        public Builder targetLabel(Label targetLabel) {
            this.targetLabel = targetLabel;
            return this;
        }

        public Builder popup(Popup popup) {
            this.popup = popup;
            return this;
        }

        public Builder sourceScaleDuration(float sourceScaleDuration) {
            this.sourceScaleDuration = sourceScaleDuration;
            return this;
        }

        public Builder currentChips(long chips) {
            currentChips = chips;
            return this;
        }

        public Builder bonusChips(long chips) {
            bonusChips = chips;
            return this;
        }

        public Builder animationFinishedCallback(AnimationFinishedCallback animationFinishedCallback) {
            this.animationFinishedCallback = animationFinishedCallback;
            return this;
        }

        public Builder chipFormatterInterface(ChipLabelAnimation.ChipFormatterInterface chipFormatterInterface) {
            this.chipFormatterInterface = chipFormatterInterface;
            return this;
        }

        /**
         * Sets nearest filtering on the given texture object itself, so every other user of that
         * texture sees the change too. It then wraps the texture in a new Image used as the
         * backdrop.
         */
        public Builder transparentBgTexture(Texture transparentBgTexture) {
            transparentBgTexture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
            this.transparentBg = new Image(transparentBgTexture);
            return this;
        }

        /**
         * Copies every setting into a fresh instance without checking for nulls. Repeated calls
         * give separate animations that share the same labels, stage and backdrop image.
         */
        public DailyBonusAnimation build() {
            DailyBonusAnimation dailyBonusAnimation = new DailyBonusAnimation();

            dailyBonusAnimation.stage = stage;
            dailyBonusAnimation.sourceLabel = sourceLabel;
            dailyBonusAnimation.targetLabel = targetLabel;
            dailyBonusAnimation.popup = popup;
            dailyBonusAnimation.sourceMoveAnimationDuration = sourceMoveAnimationDuration;
            dailyBonusAnimation.sourceFadeoutDuration = sourceFadeoutDuration;
            dailyBonusAnimation.sourceScaleAmount = sourceScaleAmount;
            dailyBonusAnimation.sourceScaleDuration = sourceScaleDuration;
            dailyBonusAnimation.targetScaleAmount = targetScaleAmount;
            dailyBonusAnimation.targetScaleDuration = targetScaleDuration;
            dailyBonusAnimation.sourceAlignedRight = sourceAlignedRight;
            dailyBonusAnimation.targetAlignedRight = targetAlignedRight;
            dailyBonusAnimation.currentChips = currentChips;
            dailyBonusAnimation.bonusChips = bonusChips;
            dailyBonusAnimation.animationFinishedCallback = animationFinishedCallback;
            dailyBonusAnimation.chipFormatterInterface = chipFormatterInterface;
            dailyBonusAnimation.transparentBg = this.transparentBg;

            return dailyBonusAnimation;
        }
    }

    /**
     * Called once the target pulse has ended and the backdrop and source group have been removed.
     */
    public interface AnimationFinishedCallback {
        public void animationFinished();
    }
}
