/*
 * Serializes a tournament join for one room with the chosen payment type.
 */
package net.renroria.mobile.canakokey.core.net.request

import net.renroria.mobile.android.net.protocol.Request
import net.renroria.mobile.canakokey.core.models.TournamentUserModel

class JoinTournamentRequest(private val roomId: Int, private val paymentType: TournamentUserModel.PaymentType) : Request() {
    override fun serialize(): String {
        // Sends the enum's numeric id, so room 12 paid with DIAMOND gives
        // {"command":5000,"trnRoomId":12 ,"paymentTypeId":2}.
        return """{"command":5000,"trnRoomId":$roomId ,"paymentTypeId":${paymentType.id}}"""
    }
}
