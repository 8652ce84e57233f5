/*
 * Builds the tournament matchmaking screen from named stage actors and drives its animations until
 * opponents are matched. Construction fills the player's own slot, picks gold or silver decoration
 * and starts endless loops: a rotating light, twinkles, trailing dots and image strips that scroll
 * in each of the three opponent slots. startOpponentFoundAnimation replaces one slot's scrolling
 * strips with the matched opponent's picture and fills in that player's details when the slide
 * ends. hideCancelButton sets the one shared flag, which stops both the back button and the cancel
 * button path from being offered; until then, both the cancel button and the back button send the
 * leave request through the mediator.
 */
package net.renroria.mobile.canakokey.core.screens

import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.actions.Actions.delay
import com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn
import com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut
import com.badlogic.gdx.scenes.scene2d.actions.Actions.show
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align
import net.renroria.libgdx.stagebuilder.core.AbstractGame
import net.renroria.libgdx.stagebuilder.core.util.GdxUtils
import net.renroria.mobile.canakokey.core.extensions.findImage
import net.renroria.mobile.canakokey.core.extensions.removeClickListeners
import net.renroria.mobile.canakokey.core.mediators.RootMediator
import net.renroria.mobile.canakokey.core.mediators.TournamentMatchmakingScreenMediator
import net.renroria.mobile.canakokey.core.model.UserModel
import net.renroria.mobile.canakokey.core.models.TournamentMatchedUserModel
import net.renroria.mobile.canakokey.core.models.TournamentStatsModel
import net.renroria.mobile.canakokey.core.widgets.DynamicTournamentStepWidget
import net.renroria.mobile.canakokey.core.widgets.RoundedRectangleMaskWidget
import kotlin.math.abs

class TournamentMatchmakingScreen(game: AbstractGame, mediator: RootMediator?, parameters: Map<String, Any>?) : RootScreen(game, mediator, parameters) {

    /**
     * Set to true only in hideCancelButton and never reset; once true, handleBackButton stops
     * sending the leave request.
     */
    private var isFoundMatch = false
    /**
     * Assigned in populateActors, which runs from init, so it is set before any public method can
     * be called.
     */
    private lateinit var stepWidget: DynamicTournamentStepWidget

    /**
     * Runs after the RootScreen constructor, so every findActor lookup below relies on the named
     * actors already being on the stage at that point.
     */
    init {
        populateActors()
    }

    private fun populateActors() {
        // stretch the belt across the whole screen, beyond the game area
        val beltOriginalX = findActor<Actor>("belt").x
        findActor<Actor>("belt").x -= stageBuilder.resolutionHelper.gameAreaPosition.x
        // Example: original x 20, gameAreaPosition.x 100 and screenWidth 1200 give x = -80 and
        // width 1200 + (−20 + 100) × 2 = 1360, so the belt spans from -80 to 1280.
        findActor<Actor>("belt").width = stageBuilder.resolutionHelper.screenWidth + (-beltOriginalX + stageBuilder.resolutionHelper.gameAreaPosition.x) * 2

        val leaveButton = findTextButton("cancel")
        // The leave request is added as a single ClickListener after removeClickListeners runs on
        // the button.
        leaveButton.removeClickListeners()
        leaveButton.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                (mediator as TournamentMatchmakingScreenMediator).sendLeaveTournamentMatchmakingRequest()
            }
        })

        val userModel = game.userModel
        val tournamentUserModel = userModel.tournamentUserModel
        // Both flags come from the same isGoldTournament call, so exactly one of the two badges is
        // visible.
        findActor<Actor>("gold").isVisible = tournamentUserModel.isGoldTournament()
        findActor<Actor>("silver").isVisible = !tournamentUserModel.isGoldTournament()

        // The origin is centred first so the endless rotation of one turn every 13 seconds spins
        // the light in place.
        findActor<Actor>("light").setOrigin(Align.center)
        findActor<Actor>("light").addAction(Actions.forever(Actions.rotateBy(-360f, 13.0f)))

        stepWidget = findActor<Actor>("stepWidget") as DynamicTournamentStepWidget
        stepWidget.initialize(game.tournamentMainModel.requiredWinCount, tournamentUserModel.type)
        // The widget is sized by the tournament's required win count and then focused on the
        // player's current win count, with false passed as the second argument.
        stepWidget.focus(tournamentUserModel.currentWinCount, false)

        // Slot 0 is the local player and is filled at once; slots 1 to 3 stay as placeholders
        // until startOpponentFoundAnimation runs.
        populateMe(game.userModel)

        if (tournamentUserModel.isSilverTournament()) {
            addActor(buildSilverCrownAnimation(findActor("silverCrownAnim") as Group))
        } else {
            addActor(buildGoldCrownAnimation(findActor("goldCrownAnim") as Group))
        }
        buildTwinkles()

        startDotAnimation()

        val player1 = findActor<Actor>("player1") as Group
        val player2 = findActor<Actor>("player2") as Group
        val player3 = findActor<Actor>("player3") as Group

        // Each opponent slot has a mask and a scissor group with matching numeric suffixes;
        // addActor moves the scissor group out of its old parent and under the mask.
        val playerMask1 = player1.findActor<RoundedRectangleMaskWidget>("playerMask1")
        val playerMask2 = player2.findActor<RoundedRectangleMaskWidget>("playerMask2")
        val playerMask3 = player3.findActor<RoundedRectangleMaskWidget>("playerMask3")

        val playerScissor1 = player1.findActor<Group>("opponentImageScissor1")
        val playerScissor2 = player2.findActor<Group>("opponentImageScissor2")
        val playerScissor3 = player3.findActor<Group>("opponentImageScissor3")

        playerMask1.addActor(playerScissor1)
        playerMask2.addActor(playerScissor2)
        playerMask3.addActor(playerScissor3)

        // Starts the looping strips in every opponent slot; startOpponentFoundAnimation later
        // clears these actions for the slot that gets matched.
        animateOpponentImage(playerScissor1)
        animateOpponentImage(playerScissor2)
        animateOpponentImage(playerScissor3)
    }

    /**
     * Called only from the end of the reveal sequence, so name, level and crown appear once the
     * picture has landed.
     */
    private fun populatePlayer(playerNo: Int, userModel: TournamentMatchedUserModel) {
        val playerGroup = findActor<Actor>("player$playerNo") as Group
        playerGroup.findActor<Image>("question").isVisible = false
        playerGroup.findActor<Label>("userName").setText(userModel.username)
        playerGroup.findActor<TextButton>("levelStar").setText(userModel.level.toString())
        prepareCrownAndFrames(playerGroup, userModel.tournamentStats)
    }

    private fun populateMe(userModel: UserModel) {
        val playerGroup = findActor<Actor>("player0") as Group
        val profilePic = playerGroup.findActor<Image>("profilePicture0")
        playerGroup.findActor<Image>("question").isVisible = false
        playerGroup.findActor<Label>("userName").setText(userModel.name)
        playerGroup.findActor<TextButton>("levelStar").setText(userModel.level.toString())
        prepareCrownAndFrames(playerGroup, userModel.commonPlayerModel.tournamentStatsModel)

        // Passes the picture's width, height and actor name along with the user id to
        // game.requestProfilePicture.
        game.requestProfilePicture(userModel.userId.toString(), profilePic.width.toInt(), profilePic.height.toInt(), profilePic.name)
    }

    /**
     * The two strip images are stacked; the lower one (smaller y) sets the start offset of the
     * opponent picture, and both strips then slide up while the picture slides to y 0. Duration
     * scales with the distance: with a strip height of 700 and a distance of -300, it is (0.7 /
     * 700) × 2 × 300 = 0.6 seconds.
     */
    fun startOpponentFoundAnimation(playerNo: Int, userModel: TournamentMatchedUserModel) {
        val opponentGroup = findActor<Actor>("opponentImageScissor$playerNo") as Group
        val opponentImage = opponentGroup.findActor<Image>("profilePicture$playerNo")
        val opponentImageSeq = opponentGroup.findActor<Image>("opponent_image_list")
        val opponentTailImageSeq = opponentGroup.findActor<Image>("opponent_image_list_2")

        //request first!
        requestProfilePicture(playerNo, userModel)

        // Clears the looping moveBy and moveTo actions from animateOpponentImage so they do not
        // fight with the reveal moves.
        opponentImageSeq.actions.clear()
        opponentTailImageSeq.actions.clear()
        opponentImage.actions.clear()
        val interpolation = Interpolation.pow2Out

        if (opponentImageSeq.y < opponentTailImageSeq.y) {
            // Places the picture below the lower strip by 90% of its own height, so it starts
            // off-slot and slides up with the strips.
            val distance = opponentImageSeq.y - (opponentImage.height * IMAGE_SCALE)
            val duration = (ANIMATION_TIME / opponentImageSeq.height) * 2 * abs(distance)
            opponentImage.y = distance
            // After the slide the lower strip rests at one picture height and the upper one
            // directly above it. The else branch applies the same layout with the roles swapped.
            opponentImageSeq.addAction(Actions.moveTo(opponentImageSeq.x, opponentImage.height, duration, interpolation))
            opponentTailImageSeq.addAction(Actions.moveTo(opponentTailImageSeq.x, opponentImage.height + opponentTailImageSeq.height, duration, interpolation))
            opponentImage.addAction(Actions.sequence(Actions.show(), Actions.moveTo(opponentImage.x, 0f, duration, interpolation), Actions.run { populatePlayer(playerNo, userModel) }))

        } else {
            val distance = opponentTailImageSeq.y - (opponentImage.height * IMAGE_SCALE)
            // Duration is based on opponentImageSeq.height in both branches.
            val duration = (ANIMATION_TIME / opponentImageSeq.height) * 2 * abs(distance)
            opponentImage.y = distance
            opponentImageSeq.addAction(Actions.moveTo(opponentImageSeq.x, opponentImage.height + opponentImageSeq.height, duration, interpolation))
            opponentTailImageSeq.addAction(Actions.moveTo(opponentTailImageSeq.x, opponentImage.height, duration, interpolation))
            opponentImage.addAction(Actions.sequence(Actions.show(), Actions.moveTo(opponentImage.x, 0f, duration, interpolation), Actions.run { populatePlayer(playerNo, userModel) }))


        }
    }

    /**
     * Shows the picture actor before requesting it, so it is already visible when the slide
     * starts.
     */
    private fun requestProfilePicture(playerNo: Int, userModel: TournamentMatchedUserModel) {
        val playerGroup = findActor<Actor>("player$playerNo") as Group
        val profilePic = playerGroup.findActor<Image>("profilePicture$playerNo")
        profilePic.isVisible = true
        game.requestProfilePicture(userModel.userId.toString(), profilePic.width.toInt(), profilePic.height.toInt(), profilePic.name)
    }

    fun hideCancelButton() {
        isFoundMatch = true
        val cancelButton: TextButton = findTextButton("cancel")
        cancelButton.isVisible = false
    }

    /**
     * Returns true in both cases; only the leave request depends on isFoundMatch.
     */
    override fun handleBackButton(): Boolean {
        if (!isFoundMatch) {
            (mediator as TournamentMatchmakingScreenMediator).sendLeaveTournamentMatchmakingRequest()
        }
        return true
    }

    /**
     * The dots are placed just after the centred text. For a label 400 wide holding text 250 wide,
     * the padding is 75 and the dots sit at label.x + 325.
     */
    private fun startDotAnimation() {
        val leaveButtonText: Label = findLabel("opponentText")
        val dotsText: Label = findLabel("dots")
        val textWidth: Float = GdxUtils.getTextWidth(leaveButtonText)
        // This builder is captured by the repeating lambda and holds the dot state between ticks.
        val text = StringBuilder("")
        val tempX = (leaveButtonText.width - textWidth) / 2
        dotsText.x = leaveButtonText.x + (textWidth + tempX)
        // Clearing first keeps repeated calls from stacking several dot loops.
        dotsText.clearActions()
        dotsText.addAction(Actions.forever(Actions.sequence(
            Actions.delay(0.5f),
            Actions.run {
                text.append(".")
                dotsText.setText(text)
                // Every 0.5 seconds one dot is added. On the fourth tick the length is 4, which
                // exceeds DOT_COUNT, so the text is emptied in that same tick. The visible cycle
                // is ".", "..", "...", then empty, repeating every 2 seconds.
                if (dotsText.text.toString().length > DOT_COUNT) {
                    text.delete(0, text.length)
                    dotsText.setText(text)
                }
            }
        )))
    }

    /**
     * Swaps in the localized starting text and ends the dot loop; the dots position is not
     * recalculated.
     */
    fun stopDotAnimationOnLeaveButton() {
        findLabel("opponentText").setText(game.localizationManager.getString("tournament_matchmaking_starting_text"))
        val dotsText: Label = findLabel("dots")
        dotsText.setText("")
        dotsText.clearActions()
    }

    /**
     * All four twinkles animate whatever the tournament type, and each spins one full turn per
     * second. Because each start delay sits inside the repeating fade sequence, the fade cycles
     * last 4.4, 6.8, 4.9 and 7.3 seconds, so the twinkles drift apart over time instead of keeping
     * a fixed offset.
     */
    private fun buildTwinkles() {
        val goldTwinkle1 = findActor<Actor>("goldTwinkle1")
        val goldTwinkle2 = findActor<Actor>("goldTwinkle2")

        val silverTwinkle1 = findActor<Actor>("silverTwinkle1")
        val silverTwinkle2 = findActor<Actor>("silverTwinkle2")

        goldTwinkle1.setOrigin(Align.center)
        goldTwinkle2.setOrigin(Align.center)
        silverTwinkle1.setOrigin(Align.center)
        silverTwinkle2.setOrigin(Align.center)

        goldTwinkle1.addAction(Actions.forever(
            Actions.parallel(
                Actions.forever(Actions.rotateBy(360f, 1.0f)),
                Actions.forever(Actions.sequence(
                    Actions.show(),
                    fadeOut(2f), delay(0.2f), fadeIn(2f), delay(0.2f)
                ))
            )
        ))
        goldTwinkle2.addAction(Actions.forever(
            Actions.parallel(
                Actions.forever(Actions.rotateBy(-360f, 1.0f)),
                Actions.forever(Actions.sequence(
                    Actions.show(),
                    delay(2.4f), fadeOut(2f), delay(0.2f), fadeIn(2f), delay(0.2f)
                ))
            )
        ))

        silverTwinkle1.addAction(Actions.forever(
            Actions.parallel(
                Actions.forever(Actions.rotateBy(360f, 1.0f)),
                Actions.forever(Actions.sequence(
                    Actions.show(),
                    delay(0.5f), fadeOut(2f), delay(0.2f), fadeIn(2f), delay(0.2f)
                ))
            )
        ))

        silverTwinkle2.addAction(Actions.forever(
            Actions.parallel(
                Actions.forever(Actions.rotateBy(-360f, 1.0f)),
                Actions.forever(Actions.sequence(
                    Actions.show(),
                    delay(2.9f), fadeOut(2f), delay(0.2f), fadeIn(2f), delay(0.2f)
                ))
            )
        ))
    }

    /**
     * Each strip moves up by its own height in ANIMATION_TIME and then jumps back to the x and y
     * it had when this method ran, because moveTo captures those values when the action is built.
     */
    private fun animateOpponentImage(opponentGroup: Group) {
        val opponentImageSeq = opponentGroup.findActor<Actor>("opponent_image_list")
        val opponentTailImageSeq = opponentGroup.findActor<Actor>("opponent_image_list_2")

        opponentImageSeq.clearActions()
        opponentTailImageSeq.clearActions()
        val opponentImageSeqAction = Actions.forever(Actions.sequence(Actions.moveBy(0f, opponentImageSeq.height, ANIMATION_TIME), Actions.moveTo(opponentImageSeq.x, opponentImageSeq.y)))
        val opponentTailImageSeqAction = Actions.forever(Actions.sequence(Actions.moveBy(0f, opponentTailImageSeq.height, ANIMATION_TIME), Actions.moveTo(opponentTailImageSeq.x, opponentTailImageSeq.y)))
        opponentImageSeq.addAction(opponentImageSeqAction)
        opponentTailImageSeq.addAction(opponentTailImageSeqAction)
    }

    /**
     * Gold is checked before silver, so a player with both flags gets the gold crown and frame.
     * Without either, the crown group is hidden and the normal frame is shown. The crown animation
     * is added to the stage root rather than to the player group.
     */
    private fun prepareCrownAndFrames(group: Group, stats: TournamentStatsModel) {
        if (stats.hasGoldCrown) {
            root.addActor(buildGoldCrownAnimation(group.findActor("crownAnim") as Group))
            group.findImage("frameGold")!!.isVisible = true
        } else if (stats.hasSilverCrown) {
            root.addActor(buildSilverCrownAnimation(group.findActor("crownAnim") as Group))
            group.findImage("frameSilver")!!.isVisible = true
        } else {
            group.findActor<Group>("crownAnim")!!.isVisible = false
            group.findImage("frameNormal")!!.isVisible = true
        }
    }

    /**
     * DOT_COUNT caps the visible dots. ANIMATION_TIME is the seconds per strip scroll and the base
     * for the reveal speed. IMAGE_SCALE is the fraction of the picture height used for its start
     * offset.
     */
    companion object {
        val DOT_COUNT = 3
        val ANIMATION_TIME = 0.7f
        val IMAGE_SCALE = 0.9f
    }
}
