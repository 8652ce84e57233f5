/*
 * Shows a terms-of-service and privacy-policy popup built from an XML layout and drives the accept
 * round trip with the server over an event bus. launchTosPPFlow registers this object on the bus
 * and builds the popup on the GdxUI context. Pressing OK posts an accept-all request and arms a
 * ten-second timer. Whichever comes first ends the round: a type 9000 response delivered to
 * onServerResponse, or the timer, which disconnects. Both paths cancel the timer and unregister
 * from the bus, and the info text scrolls vertically only when it is taller than its label.
 */
package net.renroria.mobile.canakokey.core.tospp

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.NinePatch
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.Button
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.badlogic.gdx.utils.Align
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.experimental.launch
import net.renroria.libgdx.stagebuilder.core.assets.AssetsInterface
import net.renroria.libgdx.stagebuilder.core.assets.ResolutionHelper
import net.renroria.libgdx.stagebuilder.core.util.GdxUtils
import net.renroria.mobile.android.common.util.AndroidUtilsInterface
import net.renroria.mobile.android.log.crashlytics.CrashlyticsInterface
import net.renroria.mobile.android.net.Messenger
import net.renroria.mobile.android.net.protocol.ResponseHolder
import net.renroria.mobile.android.net.protocol.RequestHolder
import net.renroria.mobile.canakokey.core.extensions.removeClickListeners
import net.renroria.mobile.canakokey.core.net.request.TosPpRequest
import net.renroria.mobile.canakokey.core.screens.RootScreen
import net.renroria.mobile.canakokey.core.utils.GdxUI

/**
 * acceptAction runs on the render thread once the server confirms acceptance; messenger is only
 * used to disconnect after a failed response or a timeout.
 */
class TosPPManager(private val screen: RootScreen,
                    private val messenger: Messenger,
                    private val globalBus: Bus,
                    private val legalModel: LegalModel,
                    private val androidUtilsInterface: AndroidUtilsInterface,
                    private val fabric: CrashlyticsInterface,
                    private val resolutionHelper: ResolutionHelper,
                    private val assetsInterface: AssetsInterface,
                    private val acceptAction : Runnable) {
    /**
     * Shared by the OK callback and both outcomes; java.util.Timer.cancel is final, so once a
     * round ends, scheduling on this timer again throws IllegalStateException.
     */
    val timer = Timer()
    /**
     * In milliseconds, so the server gets ten seconds to answer the accept request.
     */
    val WAIT_TIME = 10000L
    /**
     * Assigned by show; calling hide before any show throws UninitializedPropertyAccessException.
     */
    lateinit var view: Group

    fun launchTosPPFlow() {
        // Registered before the popup appears so the response to the request posted from OK
        // reaches onServerResponse.
        globalBus.register(this)
        launch(GdxUI) {
            show {
                // Give up and disconnect if the server does not answer the accept request in time
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        timer.cancel()
                        hide()
                        messenger.disconnect()
                        globalBus.unregister(this@TosPPManager)

                    }
                }, WAIT_TIME)
                // The timer is armed before posting; if posting came first, a response handled
                // before scheduling would cancel the timer and the schedule call would then throw
                // IllegalStateException.
                globalBus.post(RequestHolder(TosPpRequest.acceptAll()))
            }
        }
    }

    /**
     * The OK click already calls this, so the later calls from the response or the timeout find
     * the view detached, where Actor.remove just returns false.
     */
    fun hide() {
        view.isVisible = false
        view.remove()
    }

    /**
     * Otto calls this for every ResponseHolder posted while registered; only type 9000 is handled
     * and all other types are ignored.
     */
    @Subscribe
    fun onServerResponse(responseHolder: ResponseHolder) {
        val response = responseHolder.getResponse()

        when (response.type) {
            9000 -> {
                // Success clears both update flags and queues acceptAction with postRunnable so it
                // runs on the render thread.
                if (response.isSuccess) {
                    hide()
                    timer.cancel()
                    globalBus.unregister(this)
                    legalModel.ppUpdated = false;
                    legalModel.tosUpdated = false;
                    Gdx.app.postRunnable(acceptAction);

                } else {
                    // A failed accept ends the session the same way the timeout does.
                    hide()
                    timer.cancel()
                    globalBus.unregister(this)
                    messenger.disconnect()
                }
            }
        }
    }

    /**
     * Builds a fresh popup group on each call and sets its texts and click handlers;
     * acceptCallback runs when OK is pressed, before the popup hides.
     */
    fun show(acceptCallback: () -> Unit) {
        logFabricEvent("ShowPopup")

        view = screen.stageBuilder.buildGroup("popup/tosAndPPPopup.xml")
        screen.addActor(view)
        val tosLink = view.findActor<Label>("tosLink")
        val ppLink = view.findActor<Label>("ppLink")
        val tosLine = view.findActor<Image>("tosUnderline")
        val ppLine = view.findActor<Image>("ppUnderline")
        val helpButton = view.findActor<Button>("helpButton")
        val okButton = view.findActor<TextButton>("okButton")
        val title= view.findActor<Label>("title")
        val info= view.findActor<Label>("info")



        info.setText(legalModel.texts.message)
        okButton.setText(legalModel.texts.acceptButton)
        title.setText(legalModel.texts.title)
        tosLink.setText(legalModel.texts.tosButton)
        ppLink.setText(legalModel.texts.ppButton)

        // Each underline is sized to its link's rendered text and centred under it: link x 100,
        // width 200 and text width 120 give underline x 100 + (200 - 120) / 2 = 140.
        tosLine.width = GdxUtils.getTextWidth(tosLink)
        ppLine.width = GdxUtils.getTextWidth(ppLink)

        tosLine.setX(tosLink.x + (tosLink.width - tosLine.width) / 2)
        ppLine.setX(ppLink.x + (ppLink.width - ppLine.width) / 2)

        // Clearing first leaves the listener added here as the only click handler on the link.
        tosLink.removeClickListeners()
        tosLink.addListener( object: ClickListener(){
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                logFabricEvent("ClickTos")
                openBrowser(legalModel.urls.tosUrl)
            }
        })

        ppLink.removeClickListeners()
        ppLink.addListener( object: ClickListener(){
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                logFabricEvent("ClickPP")
                openBrowser(legalModel.urls.ppUrl)
            }
        })

        okButton.removeClickListeners()
        okButton.addListener( object: ClickListener(){
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                logFabricEvent("ClickOk")
                acceptCallback()
                hide()
            }

        })

        // With no help URL the button is hidden rather than left without a handler.
        if(legalModel.urls.helpUrl.isEmpty()) {
            helpButton.isVisible=false
        }
        else {
            helpButton.removeClickListeners()
            helpButton.addListener( object: ClickListener(){
                override fun clicked(event: InputEvent, x: Float, y: Float) {

                    logFabricEvent("ClickHelp")
                    openBrowser(legalModel.urls.helpUrl)
                }

            })
        }
        // Runs after the info text is set, since the scroll setup measures that text to decide
        // whether scrolling is needed.
        initializeInfoScroll()
        view.isVisible = true

    }

    /**
     * Silently ignores empty values and any URL whose scheme is not http or https, matched
     * case-insensitively, so a value starting with ftp: opens nothing.
     */
    private fun openBrowser(url : String){
        val urlPattern = Regex("^(?i)(https?)://.*$")

        when{
            url.isEmpty() -> return
            !urlPattern.matches(url) ->return
        }
        androidUtilsInterface.openBrowserWithUrl(url)
    }

    /**
     * Every event is logged under the same name, TosAndPP, with the action in the type attribute.
     */
    private fun logFabricEvent(type :String){
        fabric.logCustomEvent("TosAndPP", mapOf(Pair("type", type)))
    }
    /**
     * Hands the layout's scrollGroup and a top-left aligned VerticalGroup of the same size to
     * screen.transferChildren; prepareScrollItems then looks up the info label inside vGroup.
     */
    private fun initializeInfoScroll() {

        val scrollGroup = view.findActor<Group>("scrollGroup")
        val vGroup = VerticalGroup()
        vGroup.setSize(scrollGroup.width, scrollGroup.height)
        vGroup.align(Align.topLeft)
        screen.transferChildren(scrollGroup, vGroup)

        prepareScrollItems(scrollGroup, vGroup)
    }

    private fun prepareScrollItems(scrollGroup: Group, vGroup: VerticalGroup) {
        val NINEPATCH_PIXEL = 6
        val style = ScrollPane.ScrollPaneStyle()
        val commonAtlas = assetsInterface.getTextureAtlas<TextureAtlas>("Common.atlas")
        val bgDrawable: TextureRegionDrawable = TextureRegionDrawable(commonAtlas.findRegion("transparentBackground"))
        // Nine-patch borders scale with resolution: a size multiplier of 2 gives 12-pixel borders
        // on each side of the knob.
        val scrollMargin = NINEPATCH_PIXEL * resolutionHelper.getSizeMultiplier()
        val scrollDrawable: TextureRegionDrawable = TextureRegionDrawable(commonAtlas.findRegion("whiteRounded10px"))
        val patch = NinePatch(scrollDrawable.region, scrollMargin.toInt(), scrollMargin.toInt(), scrollMargin.toInt(), scrollMargin.toInt())
        // Color.valueOf reads the string as RRGGBBAA, and the tint is multiplied into the white
        // region's colours.
        patch.color = Color.valueOf("AAAAAA99")
        val ninePatchDrawable = NinePatchDrawable(patch)
        // The track takes the knob's minimum width and the full pane height, so the bar spans the
        // whole pane.
        bgDrawable.minWidth = ninePatchDrawable.minWidth
        bgDrawable.minHeight = scrollGroup.height

        style.vScroll = bgDrawable
        style.vScrollKnob = ninePatchDrawable

        var infoScroll: ScrollPane? = null;
        infoScroll = ScrollPane(vGroup, style)



        infoScroll.setSize(scrollGroup.width, scrollGroup.height)
        infoScroll.setPosition(scrollGroup.x, scrollGroup.y)
        // Scroll bars stay visible; both axes start disabled, and vertical scrolling is enabled
        // below only when the text overflows.
        infoScroll.setFadeScrollBars(false)
        infoScroll.setScrollingDisabled(true, true)
        // With cancelTouchFocus off, dragging in the pane does not cancel touch focus held by
        // other actors.
        infoScroll.setCancelTouchFocus(false)

        // The pane takes scrollGroup's place and bounds in the view.
        view.removeActor(scrollGroup)
        view.addActor(infoScroll)

        var infoLabel = vGroup.findActor<Label>("info")

        val labelTextWidth = GdxUtils.getTextWidth(infoLabel)

        // Rounded up to whole lines: text width 950 in a 300-wide label gives 4 lines.
        val numLines = Math.ceil((labelTextWidth / infoLabel.width).toDouble()).toFloat()
        // Estimated wrapped height: with a line height of 30, four lines need 120, so a label 90
        // high is stretched to 120 and made scrollable.
        val labelHeight = infoLabel.style.font.lineHeight * numLines

        // Enable vertical scrolling only when the text does not fit into the label
        if (infoLabel.height < labelHeight) {
            // The enclosing labelGroup grows too, so the VerticalGroup's content is as tall as the
            // text it scrolls.
            val newLabelGroup = vGroup.findActor<Actor>("labelGroup")
            newLabelGroup.height = labelHeight
            infoLabel.height = labelHeight
            infoScroll.setScrollingDisabled(true, false)
            infoLabel.setAlignment(Align.top)
        }
    }
}
