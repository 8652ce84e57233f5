/*
 * Parses the type-5000 reply to a tournament join request: error_code sets both success and
 * errorType, and the room id and the userTrnState object are read only when error_code is 0.
 */
package net.renroria.mobile.canakokey.core.net.response

import net.renroria.mobile.android.net.protocol.Response
import net.renroria.mobile.android.util.JsonUtil
import net.renroria.mobile.canakokey.core.models.TournamentUserModel
import org.json.JSONObject

class JoinTournamentResponse : Response() {
    /**
     * Set only on success; reading it after a failed reply throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tournamentUserModel: TournamentUserModel
    lateinit var errorType: Error
    private var tournamentRoomId: Int = 0

    enum class Error (val code: Int) {
        SUCCESS(0),
        TOURNAMENT_INACTIVE(-1),
        INVALID_PAYMENT_TYPE(-2),
        NOT_ENOUGH_CHIPS(-3),
        NOT_ENOUGH_DIAMONDS(-4),
        NOT_ENOUGH_LEVEL(-5),
        INVALID_REQUEST(-7);

        companion object {
            /**
             * Matches on code; a code not listed here, such as -6, makes first throw
             * NoSuchElementException.
             */
            fun from(findCode: Int): Error =  values().first { it.code == findCode }
        }
    }

    override fun getType(): Int{
        return 5000
    }

    override fun deserialize(json: JSONObject) {
        val errorCodeId = JsonUtil.getInt(json, "error_code", -1)
        success = (errorCodeId == 0)
        // A missing error_code defaults to -1, which maps to TOURNAMENT_INACTIVE.
        errorType = Error.from(JsonUtil.getInt(json, "error_code", -1))

        if (success) {
            tournamentRoomId = JsonUtil.getInt(json, "trnRoomId", 0)
            val jsonObj = json.getJSONObject("userTrnState")
            tournamentUserModel = TournamentUserModel(jsonObj)
        }
    }
}
