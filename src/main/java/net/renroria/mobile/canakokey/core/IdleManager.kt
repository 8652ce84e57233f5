/*
 * Disconnects the player after a stretch without touches. initialize attaches a stage listener
 * that resets the idle timer, and update adds each delta passed to it. Once the timer reaches the
 * limit, the event is logged with the screen type, the disconnect popup is flagged and the
 * messenger disconnects.
 */
package net.renroria.mobile.canakokey.core

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.InputListener
import com.badlogic.gdx.scenes.scene2d.Stage

import net.renroria.mobile.android.log.crashlytics.CrashlyticsInterface
import net.renroria.mobile.android.net.Messenger

class IdleManager(private val messenger: Messenger, private val crashlyticsInterface: CrashlyticsInterface)
{
    /**
     * Idle limit in seconds: 60 * 3 = 180, so at a steady delta of 1/60 it trips after 10800
     * updates.
     */
    private val IDLE_TIME = (60 * 3)
    private var secondsSinceLastTouch: Float = 0.0f
    private lateinit var stage  : Stage
    private lateinit var screenType : CanakOkey.ScreenType

    fun initialize(stage : Stage , screenType : CanakOkey.ScreenType)
    {
        secondsSinceLastTouch = 0.0f

        this.screenType = screenType
        this.stage = stage
        // Each call adds another listener, so repeated initialize calls on the same stage stack
        // listeners.
        stage.addListener(object : InputListener()
        {
            override fun touchDown(event: InputEvent?, x: Float, y: Float, pointer: Int, button: Int): Boolean
            {
                secondsSinceLastTouch = 0.0f
                // Returning true makes this listener receive the rest of the touch, including
                // touchDragged and touchUp.
                return true
            }

            override fun touchDragged(event: InputEvent?, x: Float, y: Float, pointer: Int)
            {
                super.touchDragged(event, x, y, pointer)
            }

            override fun touchUp(event: InputEvent?, x: Float, y: Float, pointer: Int, button: Int)
            {
                super.touchUp(event, x, y, pointer, button)
            }
        })
    }

    fun update(delta: Float)
    {
        secondsSinceLastTouch += delta
        if (secondsSinceLastTouch >= IDLE_TIME)
        {
            // Resetting first means the next disconnect needs another full 180 seconds without
            // touches.
            secondsSinceLastTouch = 0.0f
            crashlyticsInterface.logCustomEvent("IdleDisconnect", mapOf(Pair("IdleDisconnect", screenType.toString())))

            // As for the other manual disconnects, the connection popup leads back through the reconnect.
            (Gdx.app.applicationListener as CanakOkey).isShowDisconnectPopup = true
            messenger.disconnect()

        }
    }
}
