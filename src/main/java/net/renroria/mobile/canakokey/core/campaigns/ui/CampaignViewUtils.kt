/*
 * Pops a group into the centre of the game area. The group starts at scale 0 around its own centre
 * and grows with a bounce over 0.75 s while the backdrop fades in from fully transparent. Example:
 * bounds of 1000x1600 with width 600 and height 400 place it at (200, 600).
 */
package net.renroria.mobile.canakokey.core.campaigns.ui

import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Image

class CampaignViewUtils {
    companion object {
        fun showWithAnimation(width: Float, height: Float, innerGroup: Group, transparentBg: Image, gameAreaBounds: Vector2) {
            innerGroup.setScale(0f)
            innerGroup.       setPosition((gameAreaBounds.x - width) / 2, (gameAreaBounds.y - height) / 2)
            innerGroup.setOrigin(innerGroup.      width / 2, innerGroup.height / 2)
            transparentBg.      color.a  =        0f
            innerGroup.addAction(Actions.scaleTo(1f, 1f, 0.75f      , Interpolation.bounceOut))
            transparentBg.     addAction(      Actions.alpha(1f, 0.75f))
        }
    }
}
