/*
 * Parses a player's progress in one tournament: room, remaining lives, wins, claim and completion
 * flags, and how entry was paid. The numeric payment id is mapped to PaymentType, and the
 * tournament's gold or silver type is derived from that.
 */
package net.renroria.mobile.canakokey.core.models

import net.renroria.mobile.android.util.JsonUtil
import org.json.JSONObject

class TournamentUserModel(jsonObject: JSONObject) {
    val roomId: Int = JsonUtil.getInt(jsonObject, "trnRoomId", 0)
    val remainingLifeCount: Int = JsonUtil.getInt(jsonObject, "remLifeCount", 0)
    val currentWinCount: Int = JsonUtil.getInt(jsonObject, "currentWinCount", 0)
    val paymentType: PaymentType = PaymentType.getPaymentType(JsonUtil.getInt(jsonObject, "paymentTypeId", 0))
    val isNeedToClaim: Boolean = JsonUtil.getBoolean(jsonObject, "needToClaimTrnWin", false)
    val isCompleted: Boolean = JsonUtil.getBoolean(jsonObject, "trnProgressCompleted", false)
    /**
     * Initializers run in declaration order, so this line must stay below paymentType. NONE, like
     * CHIP, yields SILVER.
     */
    val type: TournamentType = if (isGoldTournament()) TournamentType.GOLD else TournamentType.SILVER

    fun isSilverTournament(): Boolean {
        return paymentType == PaymentType.CHIP
    }

    fun isGoldTournament(): Boolean {
        return paymentType == PaymentType.DIAMOND
    }

    enum class PaymentType(val id: Int) {
        NONE(0),
        CHIP(1),
        DIAMOND(2);

        companion object {

            /**
             * Does a linear search over the constants, and an unmatched id such as 7 falls back to
             * NONE.
             */
            fun getPaymentType(id: Int): PaymentType {
                for (paymentType in values()) {
                    if (paymentType.id == id) {
                        return paymentType
                    }
                }
                return NONE
            }
        }
    }

    enum class TournamentType(private val id: Int) {
        GOLD(1),
        SILVER(2);

        companion object
    }
}
