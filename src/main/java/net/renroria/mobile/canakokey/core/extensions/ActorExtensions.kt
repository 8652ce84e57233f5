/*
 * Extension helpers for libGDX scene2d actors: typed lookups of named descendants of a Group,
 * click-listener cleanup, paired visibility and touch toggles, action replacement and alpha
 * setting. The find* lookups return a nullable type, while the get* lookups run the same findActor
 * call but declare a non-null type. ActorExtensions repeats part of this set as @JvmStatic
 * methods, so Java can call them as statics.
 */
package net.renroria.mobile.canakokey.core.extensions

import com.badlogic.gdx.scenes.scene2d.Action
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.ui.Button
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener

fun Group.findImage(name: String): Image? = findActor<Image>(name)
fun Group.findLabel(name: String): Label? = findActor<Label>(name)
fun Group.findTextButton(name: String): TextButton? = findActor<TextButton>(name)
fun Group.findGroup(name: String): Group? = findActor<Group>(name)
fun Group.getImage(name: String): Image = findActor(name)
fun Group.getLabel(name: String): Label = findActor(name)
fun Group.getTextButton(name: String): TextButton = findActor(name)
fun Group.getGroup(name: String): Group = findActor(name)


/**
 * Removes every ClickListener except a Button's own clickListener, which Button uses for its
 * pressed and hover state. On an actor that is not a Button, listener is null, so all
 * ClickListeners go.
 */
fun Actor.removeClickListeners() {
    val listener = (this as? Button)?.clickListener
    listeners.removeAll {
        it is ClickListener && listener != it
    }
}

/**
 * Visibility and touchability change together, so a hidden actor also stops taking touch input,
 * and a shown one takes it again.
 */
fun Actor.hideAndDisable() {
    isVisible = false
    touchable = Touchable.disabled
}

fun Actor.showAndEnable() {
    isVisible = true
    touchable = Touchable.enabled
}

/**
 * Clears any running actions first, so the given action replaces them rather than running
 * alongside them.
 */
fun Actor.setActions(actions: Action) {
    clearActions()
    addAction(actions)
}

/**
 * Writes only the alpha of the actor's own color in place, leaving red, green and blue unchanged.
 */
fun Actor.setAlpha(value: Float) {
    color.a = value
}

/**
 * The same functions under the class name ActorExtensions, for callers that name it.
 */
object ActorExtensions {
    @JvmStatic fun findLabel(group: Group, name: String): Label? = group.findLabel(name)
    @JvmStatic fun findTextButton(group: Group, name: String): TextButton? = group.findTextButton(name)
    @JvmStatic fun findGroup(group: Group, name: String): Group? = group.findGroup(name)
    @JvmStatic fun removeClickListeners(actor: Actor) = actor.removeClickListeners()
    @JvmStatic fun setActions(actor: Actor, actions: Action) = actor.setActions(actions)
    @JvmStatic fun setAlpha(actor: Actor, value: Float) = actor.setAlpha(value)
}
