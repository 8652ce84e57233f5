/*
 * Serializes the terms and privacy acceptance flags together with a source label.
 */
package net.renroria.mobile.canakokey.core.net.request

import net.renroria.mobile.android.net.protocol.Request

class TosPpRequest(private val tosUpdated: Boolean, private val ppUpdated: Boolean, private val from: String) : Request() {

    override fun serialize(): String {
        return """{"command":9000,"updateTOS":$tosUpdated ,"updatePP":$ppUpdated, "from":"$from"}"""
    }

    companion object {
        fun acceptAll(): TosPpRequest {
            return TosPpRequest(true, true, "gameStart")
        }

        /**
         * Each of these helpers sets exactly one flag and labels the source "help".
         */
        @JvmStatic
        fun acceptTos(): TosPpRequest {
            return TosPpRequest(true, false, "help")
        }

        @JvmStatic
        fun acceptPp(): TosPpRequest {
            return TosPpRequest(false, true, "help")
        }
    }
}
