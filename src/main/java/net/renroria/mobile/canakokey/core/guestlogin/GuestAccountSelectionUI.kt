/*
 * Builds and shows a popup that lists guest accounts and lets the player pick one. It adds one
 * AccountChooseWidget per user, showing name, formatted chips and level, and gives each widget's
 * choose button a click handler. A click hides the popup at once and then passes that user to the
 * callback. show only delegates to construct, and each call builds a new popup from its XML
 * layout.
 */
package net.renroria.mobile.canakokey.core.guestlogin

import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import net.renroria.mobile.android.util.TextUtils
import net.renroria.mobile.canakokey.core.extensions.removeClickListeners
import net.renroria.mobile.canakokey.core.screens.RootScreen
import net.renroria.mobile.canakokey.core.widgets.ScrollPaneWidget
import net.renroria.mobile.core.ui.popup.Popup

class GuestAccountSelectionUI {

    /**
     * This x offset is used only when there are exactly two users, and it is multiplied by the
     * resolution helper's positionMultiplier.
     */
    private val SCROLL_FIXED_POSITION = 55

    fun show(screen: RootScreen, guestUsers: List<GuestLoginBackend.GuestUser>, callback: (GuestLoginBackend.GuestUser) -> Unit) {
        construct(screen, guestUsers, callback)
    }

    fun construct(screen: RootScreen, guestUsers: List<GuestLoginBackend.GuestUser>, callback: (GuestLoginBackend.GuestUser) -> Unit) {
        val popup = screen.popupManager[screen.stage, "popup/guestLoginAccountChoosePopup.xml", true, false, 0]
        val scroll = popup.getActor("usersScrollPane") as ScrollPaneWidget
        repositionScrollWhenGuestSizeTwo(guestUsers, scroll, screen)
        val userList = ArrayList<Actor>()
        // Back-key handling is turned off for this popup, so the back key does not act on it while
        // the list is shown.
        popup.setBackKeyHandleEnabled(false)
        for (i in guestUsers.indices) {
            val accountChooseWidget = screen.stageBuilder.buildGroup("AccountChooseWidget.xml")
            val user = guestUsers[i]
            (accountChooseWidget.findActor<Label>("userName")).setText(user.name)
            (accountChooseWidget.findActor<Label>("chipCount")).setText(TextUtils.formatChipsWithDolarSymbol(user.chips))
            (accountChooseWidget.findActor<TextButton>("levelStar")).setText(user.level.toString())
            val chooseButton = accountChooseWidget.findActor<Actor>("chooseButton")
            // Any ClickListeners the widget already has are removed, keeping a Button's own
            // listener, so that on click only the handler added next runs.
            chooseButton.removeClickListeners()
            chooseButton.addListener(object : ClickListener() {
                override fun clicked(event: InputEvent, x: Float, y: Float) {
                    // The popup is hidden before the callback runs, so it is already gone before
                    // the callback acts on the chosen user.
                    screen.popupManager.hideSuddenlyAndShowNext(popup)
                    callback(user)
                }
            })

            userList.add(accountChooseWidget)
        }
        // The scroll pane is filled only after all widgets exist, and the popup is shown last.
        scroll.initialize(userList)
        screen.popupManager.show(popup)
    }

    /**
     * Only a list of exactly two users moves the scroll pane; for example, a multiplier of 2 puts
     * it at x = 110. Any other count leaves its x as laid out.
     */
    private fun repositionScrollWhenGuestSizeTwo(guestUsers: List<GuestLoginBackend.GuestUser>, scroll: ScrollPaneWidget, screen: RootScreen) {
        if (guestUsers.size == 2) {
            scroll.setX(SCROLL_FIXED_POSITION * screen.stageBuilder.resolutionHelper.positionMultiplier)
        }
    }
}
