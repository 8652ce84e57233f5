/*
 * Builds the fixed command 5001 message, which carries no parameters.
 */
package net.renroria.mobile.canakokey.core.net.request

import net.renroria.mobile.android.net.protocol.Request

class JoinTournamentMatchmakingRequest : Request() {
    override fun serialize(): String {
        return """{"command":5001}"""
    }
}
