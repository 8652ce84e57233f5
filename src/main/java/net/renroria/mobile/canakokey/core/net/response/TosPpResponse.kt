/*
 * Parses the type-9000 reply, setting success only when error_code is 0; a missing code defaults
 * to -1 and so reads as failure.
 */
package net.renroria.mobile.canakokey.core.net.response

import net.renroria.mobile.android.net.protocol.Response
import net.renroria.mobile.android.util.JsonUtil
import org.json.JSONObject

class TosPpResponse : Response() {


    override fun getType(): Int {
        return 9000
    }

    override fun deserialize(json: JSONObject) {
        success = (JsonUtil.getInt(json, "error_code", -1) == 0)
    }
}
