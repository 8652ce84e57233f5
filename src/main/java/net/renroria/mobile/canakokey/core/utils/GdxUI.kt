/*
 * Acts as a coroutine interceptor that wraps each continuation in GdxContinuation, so resumptions
 * run on the thread recorded by initialize.
 */
package net.renroria.mobile.canakokey.core.utils

import kotlin.coroutines.experimental.AbstractCoroutineContextElement
import kotlin.coroutines.experimental.Continuation
import kotlin.coroutines.experimental.ContinuationInterceptor

object GdxUI : AbstractCoroutineContextElement(ContinuationInterceptor), ContinuationInterceptor {
    private var glThread: Thread? = null

    fun initialize() {
        // Call this on the GL thread; until then glThread is null and isOnGlThread is false
        // everywhere.
        glThread = Thread.currentThread()
    }

    val isOnGlThread: Boolean
        get() = Thread.currentThread() == glThread

    override fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T> =
        GdxContinuation(continuation)
}
