/*
 * Parses the type-1996 diamond balance update into success, the current diamond amount and the
 * user id.
 */
package net.renroria.mobile.canakokey.core.net.response

import net.renroria.mobile.android.net.protocol.Response
import net.renroria.mobile.android.util.JsonUtil
import org.json.JSONObject

class UpdateDiamondsResponse : Response() {
    var currentDiamonds: Long = 0
        private set
    var userId:String = ""
        private set

    override fun getType(): Int = 1996

    override fun deserialize(json: JSONObject) {
        success = JsonUtil.getInt(json, "error_code", -1) == 0
        currentDiamonds = JsonUtil.getLong(json, "currentDiamondAmount", 0)
        // The id is read as a number and kept as its decimal string, so a missing userId gives
        // "0".
        userId = JsonUtil.getLong(json, "userId", 0).toString()
    }
}
