/*
 * A footer widget for tournament screens that scales its layout from view attributes, wires its
 * named children to screen switches and fills them with the current user's data. build adjusts
 * position and size once by the resolution multipliers. updateItems, which may run many times,
 * replaces each button's click handler, refreshes the name, picture, chips, gems, level and
 * loyalty icon, and builds the crown animation only once. Clearing listeners before adding them
 * and checking whether crownAnim is hidden keep repeated calls from stacking handlers or duplicate
 * crowns.
 */
package net.renroria.mobile.canakokey.core.widgets

import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener

import net.renroria.libgdx.stagebuilder.core.CustomView
import net.renroria.libgdx.stagebuilder.core.assets.AssetsInterface
import net.renroria.libgdx.stagebuilder.core.assets.ResolutionHelper
import net.renroria.libgdx.stagebuilder.core.builder.StageBuilder
import net.renroria.libgdx.stagebuilder.core.services.LocalizationService
import net.renroria.libgdx.stagebuilder.core.util.GdxUtils
import net.renroria.mobile.android.util.TextUtils
import net.renroria.mobile.canakokey.core.CanakOkey
import net.renroria.mobile.canakokey.core.extensions.findImage
import net.renroria.mobile.canakokey.core.extensions.getGroup
import net.renroria.mobile.canakokey.core.extensions.getImage
import net.renroria.mobile.canakokey.core.extensions.getLabel
import net.renroria.mobile.canakokey.core.extensions.getTextButton
import net.renroria.mobile.canakokey.core.extensions.removeClickListeners
import net.renroria.mobile.canakokey.core.screens.BuyChipsScreen
import net.renroria.mobile.canakokey.core.screens.LoyaltyScreen
import net.renroria.mobile.canakokey.core.screens.ProfileScreen
import net.renroria.mobile.canakokey.core.screens.TournamentLobbyScreen
import net.renroria.mobile.canakokey.core.screens.TournamentRulesScreen
import net.renroria.mobile.canakokey.core.util.KontagentHelper
import net.renroria.mobile.core.ui.widget.SequentialImage

/**
 * Children are looked up by name with findActor and used without null checks, so each named child
 * must be present in the footer's layout before updateItems runs.
 */
class TournamentFooter : CustomView() {

    /**
     * Each value is scaled only when its key was given in attributeMap; for example, a width of
     * 100 with a size multiplier of 1.5 becomes 150, while an absent key leaves the value as it
     * is.
     */
    override fun build(attributeMap: Map<String, String>, assetsInterface: AssetsInterface, resolutionHelper: ResolutionHelper, localizationService: LocalizationService) {
        if (attributeMap["width"] != null) {
            width *= resolutionHelper.getSizeMultiplier()
        }
        if (attributeMap["height"] != null) {
            height *= resolutionHelper.getSizeMultiplier()
        }
        if (attributeMap["x"] != null) {
            x *= resolutionHelper.getPositionMultiplier()
        }
        if (attributeMap["y"] != null) {
            y *= resolutionHelper.getPositionMultiplier()
        }
    }

    fun updateItems(game: CanakOkey) {
        /**
         * Exit
         */
        val btnLeaveTournament = findActor<Actor>("exitButton")
        // Clearing first keeps a single handler on the button even when updateItems is called
        // again after a refresh.
        btnLeaveTournament.removeClickListeners()
        btnLeaveTournament.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                // On the tournament lobby, exit sends a leave request instead of navigating; on
                // any other screen it returns to the previous one.
                if (game.currentScreen is TournamentLobbyScreen) {
                    (game.currentScreen as TournamentLobbyScreen).sendLeaveTournamentRequest()

                } else {
                    game.backToPreviousScreen()
                }
            }
        })

        val rulesButton = findActor<Actor>("rulesButton")
        rulesButton.removeClickListeners()
        rulesButton.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                // The guard skips the switch when the rules screen is already showing.
                if (game.currentScreen !is TournamentRulesScreen) {
                    game.switchScreen(CanakOkey.ScreenType.TOURNAMENT_RULES)
                }

            }
        })


        /**
         * Switch buy chips screen
         */
        val buyChipsButton = findActor<Actor>("buyChipsButton")
        buyChipsButton.removeClickListeners()
        buyChipsButton.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                // Opening the purchase screen is tagged with the MENU source, and nothing happens
                // if that screen is already current.
                if (game.currentScreen !is BuyChipsScreen) {
                    game.switchToBuyChipsScreen(KontagentHelper.PurchaseFrom.MENU)
                }
            }
        })

        val playerLoyalty = findActor<Actor>("playerLoyalty")
        playerLoyalty.removeClickListeners()
        playerLoyalty.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                if (game.currentScreen !is LoyaltyScreen) {
                    game.switchToLoyaltyScreen()
                }
            }
        })

        /**
         * Switch to profile screen
         */
        val playerInfo = findActor<Actor>("playerInfo") as Group
        // playerInfo is cast to Group because pictureProfile and userName are found inside it; a
        // non-Group actor under that name would throw a ClassCastException here.
        playerInfo.removeClickListeners()
        playerInfo.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                if (game.currentScreen !is ProfileScreen) {
                    // The profile opened is always the signed-in user's own, with TOURNAMENT_LOBBY
                    // passed as the screen type.
                    game.switchToProfileScreen(game.userModel.userId, CanakOkey.ScreenType.TOURNAMENT_LOBBY)

                }
            }
        })

        /**
         * Update player info
         */
        val commonPlayerModel = game.userModel.commonPlayerModel

        // photo
        val profilePictureActor = playerInfo.findActor<Actor>("pictureProfile")

        // name
        val userNameLabel = playerInfo.findActor<Label>("userName")
        userNameLabel.setText(commonPlayerModel.name)
        // Trimming runs after setText so that it acts on the new name.
        GdxUtils.autoTrim(userNameLabel)

        // get profile picture
        game.requestProfilePicture(
                commonPlayerModel.userId,
                profilePictureActor.width.toInt(),
                profilePictureActor.height.toInt(),
                profilePictureActor.name)

        // Chips
        getLabel("chipCount").setText(TextUtils.formatChipsWithBillionAndDolarSymbol(commonPlayerModel.chips))

        // Gems are shown as the plain integer, unlike chips, which go through the billion and
        // currency formatter.
        getLabel("gemText").setText(commonPlayerModel.diamonds.toString())

        // level info
        getTextButton("levelStar").setText(commonPlayerModel.level.toString())
        // Loyalty icons and the experience bar are refreshed along with the labels on every
        // update.
        loyaltyButtonInit(game.userModel.loyaltyType)
        game.rootScreen.updateExperienceBar()

        // The crown is built only while its group is hidden; buildCrownAnimation makes the group
        // visible, so later updates skip this block. Gold wins over silver, and with neither crown
        // the group stays hidden.
        if (!getGroup("crownAnim").isVisible) {
            if (game.userModel.commonPlayerModel.hasGoldCrown()) {
                buildGoldCrownAnimation(getGroup("crownAnim"), game.assetsInterface, game.rootScreen.stageBuilder)
            } else if (game.userModel.commonPlayerModel.hasSilverCrown()) {
                buildSilverCrownAnimation(getGroup("crownAnim"), game.assetsInterface, game.rootScreen.stageBuilder)
            }
        }
    }

    /**
     * Each branch leaves exactly one of the four icons visible: 0 shows Plus, 13 shows Elite, 17
     * shows Vip, and any other value shows PlusD. A missing image is skipped through the safe
     * calls.
     */
    fun loyaltyButtonInit(loyaltyType: Int) {
        val loyaltyImage: Image? = this@TournamentFooter.findImage("playerLoyaltyIconElite")
        val loyaltyImage1: Image? = this@TournamentFooter.findImage("playerLoyaltyIconPlusD")
        val loyaltyImage2: Image? = this@TournamentFooter.findImage("playerLoyaltyIconVip")
        val loyaltyIconPlus: Image? = this@TournamentFooter.findImage("playerLoyaltyIconPlus")
        when (loyaltyType) {

            0 -> {
                loyaltyImage?.setVisible(false)
                loyaltyImage1?.setVisible(false)
                loyaltyImage2?.setVisible(false)
                loyaltyIconPlus?.setVisible(true)
            }
            13 -> {
                loyaltyImage?.setVisible(true)
                loyaltyImage1?.setVisible(false)
                loyaltyImage2?.setVisible(false)
                loyaltyIconPlus?.setVisible(false)
            }
            17 -> {
                loyaltyImage?.setVisible(false)
                loyaltyImage1?.setVisible(false)
                loyaltyImage2?.setVisible(true)
                loyaltyIconPlus?.setVisible(false)

            }
            else -> {
                // Any loyaltyType other than 0, 13 and 17, including negative values, falls
                // through to the PlusD icon.
                loyaltyImage?.setVisible(false)
                loyaltyImage1?.setVisible(true)
                loyaltyImage2?.setVisible(false)
                loyaltyIconPlus?.setVisible(false)

            }
        }
    }

    /**
     * Gold and silver differ only in the atlas region name passed on to buildCrownAnimation.
     */
    private fun buildGoldCrownAnimation(group: Group, assetsInterface: AssetsInterface, stageBuilder: StageBuilder) {
        buildCrownAnimation(group, "TacDonmeG", assetsInterface, stageBuilder)
    }

    private fun buildSilverCrownAnimation(group: Group, assetsInterface: AssetsInterface, stageBuilder: StageBuilder) {
        buildCrownAnimation(group, "TacDonmeS", assetsInterface, stageBuilder)
    }

    /**
     * The frames are all regions in Common.atlas that match crownName. The group's x and y are
     * stored divided by the position multiplier, with the multiplier passed alongside; for
     * example, x 300 with a multiplier of 1.5 is stored as 200.
     */
    private fun buildCrownAnimation(group: Group, crownName: String, assetsInterface: AssetsInterface, stageBuilder: StageBuilder) {
        val style = SequentialImage.SequentialImageStyle()
        style.images = assetsInterface.getTextureAtlas("Common.atlas").findRegions(crownName)
        style.positionMult = stageBuilder.resolutionHelper.positionMultiplier
        style.sizeMult = stageBuilder.resolutionHelper.sizeMultiplier
        style.frameDuration = 60
        style.x = group.x / stageBuilder.resolutionHelper.positionMultiplier
        style.y = group.y / stageBuilder.resolutionHelper.positionMultiplier
        style.isLoop = true
        val crownAnim = SequentialImage(style, object : SequentialImage.SequenceListener {
            override fun isEnd() {

            }

        })
        crownAnim.isVisible = true
        // Showing the group is what stops updateItems from building a second crown, and the
        // crownShadow image is shown along with it.
        group.isVisible = true
        getImage("crownShadow").isVisible = true
        // The animation copies the group's rotation and scale so that it matches the placeholder
        // it stands in for.
        crownAnim.rotation = group.rotation
        crownAnim.setScale(group.scaleX, group.scaleY)

        // The animation is added to the footer itself, not to the group, which is why the group's
        // own coordinates are copied into the style.
        addActor(crownAnim)
    }

    companion object
}
