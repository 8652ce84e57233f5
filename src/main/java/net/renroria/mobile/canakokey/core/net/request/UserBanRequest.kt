/*
 * Serializes a ban or unban of one user as command 1102.
 */
package net.renroria.mobile.canakokey.core.net.request

import net.renroria.mobile.android.net.protocol.Request

class UserBanRequest(private val userId: String, private val isBanned: Boolean) : Request() {

    override fun serialize(): String {
        // userId is inserted without quotes and the flag becomes 1 or 0, so "42" with true gives
        // "userId":42,"ban":1.
        return """{"command":1102,"userId":$userId,"ban":${if (isBanned) 1 else 0}} """
    }
}
