/*
 * Draws a horizontal tournament progress bar: a silver or gold background, separators splitting it
 * into equal step cells, a numbered label per cell, and a movable frame that marks the current
 * step. `build` reads atlas regions and layout attributes, then `initialize` creates every child
 * actor, and `focus`, `enableTooltip`, `winAnimation` and `beatLoseAnimation` later find those
 * children again by name. The call order is therefore `build`, then `initialize`, then `focus`.
 * `enableTooltip` positions its tooltip over the cell recorded by the latest `focus` call.
 */
package net.renroria.mobile.canakokey.core.widgets

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.NinePatch
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion
import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable
import com.badlogic.gdx.utils.Align
import net.renroria.libgdx.stagebuilder.core.ICustomWidget
import net.renroria.libgdx.stagebuilder.core.assets.AssetsInterface
import net.renroria.libgdx.stagebuilder.core.assets.ResolutionHelper
import net.renroria.libgdx.stagebuilder.core.services.LocalizationService
import net.renroria.libgdx.stagebuilder.core.util.GdxUtils
import net.renroria.mobile.canakokey.core.extensions.ActorExtensions
import net.renroria.mobile.canakokey.core.models.TournamentUserModel.TournamentType
import kotlin.math.min

class DynamicTournamentStepWidget : WidgetGroup(), ICustomWidget {
    lateinit var assets: AssetsInterface
    lateinit var resolutionHelper: ResolutionHelper
    /**
     * These regions are only assigned when `build` finds the matching attribute, and `initialize`
     * reads all of them, so a missing attribute makes `initialize` throw.
     */
    private lateinit var darkSeparateImage: AtlasRegion
    private lateinit var stepFrameImage: AtlasRegion
    private lateinit var stepSilverBg: AtlasRegion
    private lateinit var stepGoldBg: AtlasRegion
    private val separateImageList = ArrayList<Image>()
    /**
     * Number of step cells, set by `initialize`; `currentStep` is the zero-based index of the
     * focused cell.
     */
    private var step = 0
    private var areaWidth = 0f
    private var fontScale = 1f
    private var currentStep = 0
    private var tooltipGroup: Group? = null
    /**
     * Tooltip position captured the first time a given tooltip group is passed in; every later
     * placement is offset from these values rather than from the tooltip's already-moved position.
     */
    private var tooltipBaseX = 0f
    private var tooltipBaseY = 0f

    override fun build(
            attributeMap: MutableMap<String, String>,
            assets: AssetsInterface,
            resolutionHelper: ResolutionHelper,
            localizationService: LocalizationService
    ) {
        this.resolutionHelper = resolutionHelper
        this.assets = assets
        if (attributeMap["darkImage"] != null) {
            darkSeparateImage = assets.getTextureAtlas(attributeMap["atlas"]).findRegion(attributeMap["darkImage"])
        }
        if (attributeMap["stepFrameImage"] != null) {
            stepFrameImage = assets.getTextureAtlas(attributeMap["atlas"]).findRegion(attributeMap["stepFrameImage"])
        }
        if (attributeMap["stepSilverBg"] != null) {
            stepSilverBg = assets.getTextureAtlas(attributeMap["atlas"]).findRegion(attributeMap["stepSilverBg"])
        }
        if (attributeMap["stepGoldBg"] != null) {
            stepGoldBg = assets.getTextureAtlas(attributeMap["atlas"]).findRegion(attributeMap["stepGoldBg"])
        }

        // Only rescales sizes already set on the actor; the attribute value itself is not parsed
        // here.
        if (attributeMap["width"] != null) {
            width *= resolutionHelper.positionMultiplier
        }
        if (attributeMap["areaWidth"] != null) {
            areaWidth *= resolutionHelper.positionMultiplier
        }

        if (attributeMap["height"] != null) {
            height *= resolutionHelper.positionMultiplier
        }

        if (attributeMap["screenPaddingLeft"] != null) {
            // Subtracting the game area origin turns the padding into a distance from the screen's
            // left edge rather than from this widget's parent.
            x = -resolutionHelper.gameAreaPosition.x
            x += attributeMap["screenPaddingLeft"]!!.toFloat() * resolutionHelper.positionMultiplier
        }
        if (attributeMap["screenPaddingTop"] != null) {
            // Places the widget's top edge at the top of the screen, then moves it down by the
            // scaled padding.
            y = resolutionHelper.screenHeight - height - resolutionHelper.gameAreaPosition.y
            y -= attributeMap["screenPaddingTop"]!!.toFloat() * resolutionHelper.positionMultiplier
        }
        if (attributeMap["fontScale"] != null) {
            fontScale = attributeMap["fontScale"]!!.toFloat()
        }

        // The widget ignores input until `enableTooltip` turns touch handling on.
        touchable = Touchable.disabled
    }

    fun enableTooltip(tooltip: Group, text: String) {
        touchable = Touchable.enabled
        // Looks up the label container of the cell chosen by the last `focus` call, so the tooltip
        // points at the current step.
        val focusedFrame = findActor<Container<*>>(STEP_NAME + currentStep)
        ActorExtensions.setAlpha(tooltip, 0f)
        tooltip.setOrigin(Align.left)
        // Compares by reference, so passing the same group again keeps the original base position
        // and repeated calls do not drift.
        if (tooltipGroup !== tooltip) {
            tooltipGroup = tooltip
            tooltipBaseX = tooltip.x
            tooltipBaseY = tooltip.y
        }
        // Centres the tooltip over the focused cell, then shifts it left by a scaled offset.
        tooltip.x = tooltipBaseX + focusedFrame.x + focusedFrame.width / 2 - TOOLTIP_OFFSET * resolutionHelper.positionMultiplier
        tooltip.y = tooltipBaseY - height
        ActorExtensions.findLabel(tooltip, "tooltipText")?.setText(text)

        // Clears earlier click listeners so each call leaves exactly one listener that shows this
        // tooltip.
        ActorExtensions.removeClickListeners(this)
        addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                // Each tap fades the tooltip in over 0.35s, holds it for 1s, and fades it out over
                // 0.35s.
                tooltip.addAction(Actions.sequence(
                        Actions.alpha(1f, 0.35f),
                        Actions.delay(1f),
                        Actions.alpha(0f, 0.35f)
                ))
            }
        })
    }

    /**
     * Needs at least two steps, because the frame size and the label spacing are read from the
     * separator named "step0", which exists only when there is more than one cell.
     */
    fun initialize(tournamentStep: Int, type: TournamentType) {
        step = tournamentStep
        val dividerWidth = darkSeparateImage.originalWidth
        // Width of one step cell after removing the two outer borders and the separators
        val betweenWidth = (width - 2 * dividerWidth - (step - 1) * dividerWidth) / step
        var xPos = dividerWidth.toFloat()
        // Backgrounds are added before any other child, so they are drawn underneath the
        // separators, frame and labels.
        initializeBackgroundImages(type)
        for (i in 0 until step - 1) {
            // With the example values, the separators land at x = 79.2, 158.4, 237.6 and 316.8,
            // each one cell plus one divider after the previous.
            xPos += betweenWidth
            val separateImage = Image(darkSeparateImage)
            separateImage.x = xPos
            separateImage.y = 0f
            separateImage.name = "step$i"
            separateImage.height = height
            xPos += dividerWidth.toFloat()
            separateImageList.add(separateImage)
            addActor(separateImage)
        }

        // Its x equals one divider plus one cell (79.2 in the example), which serves below both as
        // the frame's width reference and as the distance between cells.
        val stepSeparateImage = findActor<Image>("step" + 0)

        var patchSize = (12f * resolutionHelper.positionMultiplier).toInt()
        // Keeps each nine-patch border under half the region width so a stretchable middle
        // remains; for example, a multiplier of 2 gives 24, but a 30px-wide region caps it at 13.
        patchSize = min(patchSize, stepFrameImage.regionWidth / 2 - 2)
        val stepFrame = NinePatch(stepFrameImage, patchSize, patchSize, patchSize, patchSize)
        val frameDrawable = NinePatchDrawable(stepFrame)
        val stepImage = Image(frameDrawable)
        // The frame spans from the left edge to the right edge of the first separator, covering
        // one cell plus both of its borders.
        stepImage.width = stepSeparateImage.x + stepSeparateImage.width
        stepImage.height = height

        // The frame is wrapped in a group with a centred origin so that `focus`, `winAnimation`
        // and `beatLoseAnimation` can move and scale it as a whole.
        val stepImageContainer = Group()
        stepImageContainer.width = stepImage.width
        stepImageContainer.height = stepImage.height
        stepImageContainer.name = FRAME_NAME
        stepImageContainer.setOrigin(Align.center)
        stepImageContainer.addActor(stepImage)
        addActor(stepImageContainer)

        for (i in 0 until step) {
            val labelStyle = Label.LabelStyle(assets.getFont("40pt_bold.fnt"), Color.WHITE)
            val stepLabel = Label((i + 1).toString(), labelStyle)
            val stepLabelContainer = Container<Actor>(stepLabel)
            // Transform is enabled so the container's scaling in `winAnimation` is applied when it
            // is drawn.
            stepLabelContainer.isTransform = true
            stepLabelContainer.width = betweenWidth
            stepLabelContainer.height = height
            stepLabel.setFontScale(1.3f * fontScale)
            stepLabelContainer.name = STEP_NAME + i
            stepLabelContainer.touchable = Touchable.disabled
            // Cell i starts at one divider plus i times the cell-and-divider stride; in the
            // example, cell 1 sits at 4 + 79.2 = 83.2, just right of the first separator.
            stepLabelContainer.x = darkSeparateImage.originalWidth + i * stepSeparateImage.x
            stepLabel.setOrigin(Align.center)
            stepLabelContainer.setOrigin(Align.center)
            GdxUtils.autoScaleLabel(stepLabel)
            addActor(stepLabelContainer)
        }
        // Must run after the label containers exist, because each tick is centred on the container
        // it finds by name.
        generateTickImages()
    }

    private fun initializeBackgroundImages(type: TournamentType) {
        var patchSize = (15f * resolutionHelper.positionMultiplier).toInt()
        // Both backgrounds share a border size derived from the silver region's width.
        patchSize = min(patchSize, stepSilverBg.regionWidth / 2 - 2)
        val silverImage = NinePatch(stepSilverBg, patchSize, patchSize, patchSize, patchSize)
        val goldImage = NinePatch(stepGoldBg, patchSize, patchSize, patchSize, patchSize)
        val silverImageDrawable = NinePatchDrawable(silverImage)
        val bgSilver = Image(silverImageDrawable)
        val bgGoldDrawable = NinePatchDrawable(goldImage)
        val bgGold = Image(bgGoldDrawable)
        bgSilver.height = height
        bgSilver.width = width
        bgGold.height = height
        bgGold.width = width
        // Only the background that matches the tournament type is shown; any other type leaves
        // both hidden.
        bgSilver.isVisible = type == TournamentType.SILVER
        bgGold.isVisible = type == TournamentType.GOLD
        addActor(bgSilver)
        addActor(bgGold)
    }

    /**
     * Restyles every label by its position relative to the focused step and moves the frame onto
     * the focused cell.
     */
    fun focus(focusedStep: Int, withAnimation: Boolean) {
        for (i in 0 until step) {
            val stepLabelContainer = findActor<Container<*>>(STEP_NAME + i)
            val stepLabel = stepLabelContainer.actor as Label
            if (i < focusedStep) {
                stepLabel.setFontScale(1.3f * fontScale)
                stepLabel.color = Color.valueOf("00C02E")
            } else if (i == focusedStep) {
                val focusedLabel = Label(stepLabel.text, stepLabel.style)
                val stepFrame = findActor<Group>(FRAME_NAME)
                val stepSeparateImage = findActor<Image>("step" + 0)
                focusedLabel.touchable = Touchable.disabled
                focusedLabel.setFontScale(1.8f * fontScale)
                focusedLabel.color = Color.WHITE
                stepLabel.color = Color.WHITE
                var animTime = 0f
                if (withAnimation) {
                    animTime = 0.5f
                    // When animating, the frame first jumps to the previous cell so the move
                    // starts from there; step 0 has no previous cell.
                    if (focusedStep > 0) {
                        val endX = findActor<Container<*>>(STEP_NAME + (i - 1)).x
                        stepFrame.x = endX - stepSeparateImage.width
                    }
                }
                val bulbAnim = Actions.sequence(
                        Actions.scaleTo(0.8f, 0.8f, animTime / 2),
                        Actions.scaleTo(1f, 1f, animTime / 2)
                )
                // Targets the focused cell's x minus one separator width so the frame also covers
                // the cell's left border; with animTime 0 the move and the pulse finish at once.
                val moveAnim = Actions.moveTo(stepLabelContainer.x - stepSeparateImage.width, stepFrame.y, animTime, Interpolation.exp10)
                val frameAction = Actions.parallel(moveAnim, bulbAnim)

                // Replaces whatever actions the frame was running, so a new focus call interrupts
                // any move still in progress.
                ActorExtensions.setActions(stepFrame, frameAction)

                focusedLabel.width = stepFrame.width
                focusedLabel.x = stepFrame.x
            } else {
                stepLabel.setFontScale(1.3f * fontScale)
                stepLabel.color = Color.valueOf("6F7680")
            }
        }
        currentStep = focusedStep
    }

    fun beatLoseAnimation() {
        val stepFrameGroup = findActor<Group>(FRAME_NAME)
        val animationTime = 0.12f
        // This action and the endless pulse below are both added to the frame group and run
        // together.
        stepFrameGroup.addAction(Actions.scaleBy(3.98f, 3.98f, animationTime))
        // Alternates the scale between 0.98 and 1.02 every 0.12s, and keeps doing so until the
        // group's actions are replaced.
        stepFrameGroup.addAction(Actions.forever(Actions.sequence(
                Actions.scaleTo(0.98f, 0.98f, animationTime),
                Actions.scaleTo(1.02f, 1.02f, animationTime),
                Actions.scaleTo(0.98f, 0.98f, animationTime),
                Actions.scaleTo(1.02f, 1.02f, animationTime)
        )))
    }

    fun winAnimation() {
        val stepFrameGroup = findActor<Group>(FRAME_NAME)
        stepFrameGroup.isVisible = false

        val delayAmount = 0.3f
        val hideFrameAnimationTime = 0.25f
        // Cells are handled left to right: for cell 2, the label starts shrinking at 0.6s, the
        // tick appears at double size at 0.85s, and it bounces back to normal size by 1.1s.
        for (i in 0 until step) {
            val shrinkAnim = Actions.sequence(Actions.delay(i * delayAmount), Actions.scaleTo(0f, 0f, hideFrameAnimationTime))
            val fadeTick = Actions.sequence(Actions.delay(i * delayAmount + hideFrameAnimationTime), Actions.scaleTo(2f, 2f, 0f),
                    Actions.show(), Actions.scaleTo(1f, 1f, hideFrameAnimationTime, Interpolation.BounceOut(2)))
            val stepContainer = findActor<Container<*>>(STEP_NAME + i)
            val stepTickImage = findActor<Image>("tick" + i)

            ActorExtensions.setActions(stepContainer, shrinkAnim)
            ActorExtensions.setActions(stepTickImage, fadeTick)
        }
    }

    /**
     * Ticks are added last, so they draw above the labels; they stay hidden until `winAnimation`
     * shows them.
     */
    private fun generateTickImages() {
        val tickImg = assets.getTextureAtlas("TournamentScreen.atlas").findRegion("winTick")
        for (i in 0 until step) {
            val tickImage = Image(tickImg)
            tickImage.setOrigin(Align.center)
            tickImage.name = "tick" + i
            tickImage.isVisible = false
            val stepContainer = findActor<Container<*>>(STEP_NAME + i)
            tickImage.x = (stepContainer.width - tickImage.width) / 2 + stepContainer.x
            tickImage.y = (stepContainer.height - tickImage.height) / 2 + stepContainer.y
            addActor(tickImage)
        }
    }

    companion object {
        /**
         * Label containers are named with this prefix plus their index, which keeps them apart
         * from the separators named "step" plus index in exact-name lookups.
         */
        val STEP_NAME = "stepNumber"
        val FRAME_NAME = "stepFrame"
        val TOOLTIP_OFFSET = 20f
    }
}
