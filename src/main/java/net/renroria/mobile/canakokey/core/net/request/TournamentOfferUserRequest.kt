/*
 * Serializes the user's answer to a life purchase offer for one tournament room.
 */
package net.renroria.mobile.canakokey.core.net.request

import net.renroria.mobile.android.net.protocol.Request

class TournamentOfferUserRequest(
        private val lifeCountToBuy: Int,
        private val rejectedByUser: Boolean,
        private val trnRoomId: Int
) : Request() {
    override fun serialize(): String {
        // Booleans and ints appear as bare JSON literals, for example
        // {"command":5004,"lifeCountToBuy":2 ,"rejectedByUser":false, "trnRoomId":12}.
        return """{"command":5004,"lifeCountToBuy":$lifeCountToBuy ,"rejectedByUser":$rejectedByUser, "trnRoomId":$trnRoomId}"""
    }
}
