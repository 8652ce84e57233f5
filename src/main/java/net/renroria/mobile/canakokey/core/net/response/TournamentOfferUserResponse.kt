/*
 * Parses the type-5004 reply to a tournament offer purchase, reading error_code once into the
 * success flag and an ErrorCode, and storing remLifeCount, which defaults to 0.
 */
package net.renroria.mobile.canakokey.core.net.response

import net.renroria.mobile.android.net.protocol.Response
import net.renroria.mobile.android.util.JsonUtil
import org.json.JSONObject

class TournamentOfferUserResponse : Response() {

    lateinit var errorCode: ErrorCode
    private var remainingLifeCount: Int = 0

    enum class ErrorCode (val code: Int) {
        SUCCESS(0),
        TRN_INACTIVE(-1),
        TRN_NOT_ENOUGH_CHIPS(-3),
        TRN_NOT_ENOUGH_DIAMONDS(-4),
        TRN_INVALID_REQUEST(-7),
        TRN_MORE_THAN_SEZO_REM_LIFE(-8);

        companion object {
            /**
             * Any code not listed, including -2, makes first throw NoSuchElementException.
             */
            fun from(findCode: Int): ErrorCode = values().first { it.code == findCode }
        }
    }


    override fun getType(): Int {
        return 5004
    }

    override fun deserialize(json: JSONObject) {
        // This local shadows the errorCode property, hence this.errorCode below.
        val errorCode = JsonUtil.getInt(json, "error_code", -1)
        remainingLifeCount = JsonUtil.getInt(json, "remLifeCount", 0)
        success = (errorCode == 0)
        this.errorCode = ErrorCode.from(errorCode)
    }
}
