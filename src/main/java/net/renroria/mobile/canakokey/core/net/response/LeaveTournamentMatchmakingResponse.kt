/*
 * Parses the type-5002 reply to leaving tournament matchmaking; success is true only when
 * error_code is 0, and a missing code counts as -1, a failure.
 */
package net.renroria.mobile.canakokey.core.net.response

import net.renroria.mobile.android.net.protocol.Response
import net.renroria.mobile.android.util.JsonUtil
import org.json.JSONObject

class LeaveTournamentMatchmakingResponse : Response() {

    override fun getType(): Int {
        return 5002
    }

    override fun deserialize(json: JSONObject) {
        success = (JsonUtil.getInt(json, "error_code", -1) == 0)
    }
}
