package net.renroria.mobile.canakokey.core.utils

import com.badlogic.gdx.Gdx
import kotlin.coroutines.experimental.Continuation
import kotlin.coroutines.experimental.CoroutineContext

/**
 * Wraps a continuation so it resumes on the thread recorded by GdxUI.initialize. Off that thread,
 * resuming only posts the work and returns before the coroutine continues.
 */
internal class GdxContinuation<in T>(cont: Continuation<T>) : Continuation<T> {
    val cont: Continuation<T> = cont

    override val context: CoroutineContext
        get() = cont.context

    override fun resume(value: T) {
        // Resume directly on the GL thread, otherwise post the completion to it
        if (GdxUI.isOnGlThread) {
            cont.resume(value)
        } else {
            Gdx.app.postRunnable { cont.resume(value) }
        }
    }

    override fun resumeWithException(exception: Throwable) {
        // Resume directly on the GL thread, otherwise post the completion to it
        if (GdxUI.isOnGlThread) {
            cont.resumeWithException(exception)
        } else {
            Gdx.app.postRunnable { cont.resumeWithException(exception) }
        }
    }
}
