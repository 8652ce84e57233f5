/*
 * Parses the type-5001 reply to a tournament matchmaking request into the success flag and an
 * ErrorCode, both taken from error_code.
 */
package net.renroria.mobile.canakokey.core.net.response

import net.renroria.mobile.android.net.protocol.Response
import net.renroria.mobile.android.util.JsonUtil
import org.json.JSONObject

class TournamentMatchmakingResponse : Response() {

    lateinit var errorCode: ErrorCode

    enum class ErrorCode (val code: Int) {
        SUCCESS(0),
        TOURNAMENT_INACTIVE(-1),
        INVALID_PAYMENT_TYPE(-2),
        ZERO_REMAINING_LIFE(-6),
        CANT_FIND_OPPONENT(-9);

        companion object {
            /**
             * Throws NoSuchElementException for any code not listed, such as -3.
             */
            fun from(findCode: Int): ErrorCode = values().first { it.code == findCode }
        }
    }

    override fun getType(): Int {
        return 5001
    }

    override fun deserialize(json: JSONObject) {
        success = (JsonUtil.getInt(json, "error_code", -1) == 0)
        // A missing error_code becomes -1, which maps to TOURNAMENT_INACTIVE rather than failing
        // the lookup.
        errorCode = ErrorCode.from(JsonUtil.getInt(json, "error_code", -1))
    }
}
