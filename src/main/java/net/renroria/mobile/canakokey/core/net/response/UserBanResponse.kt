/*
 * Parses the type-1102 ban notice between two users; the fields are filled only when error_code is
 * 0, and getOtherUser then picks the party that is not the caller.
 */
package net.renroria.mobile.canakokey.core.net.response

import net.renroria.mobile.android.net.protocol.Response
import net.renroria.mobile.android.util.JsonUtil
import org.json.JSONObject

class UserBanResponse : Response(){
    lateinit var fromUser: String
    var isBanned: Boolean = false
        private set
    lateinit var  toUser: String

    override fun getType(): Int = 1102

    override fun deserialize(json: JSONObject) {
        isSuccess = (JsonUtil.getInt(json, "error_code", -1) == 0)
        if(isSuccess) {
            fromUser = JsonUtil.getString(json, "fromUser", "")
            toUser = JsonUtil.getString(json, "toUser", "")
            // Only a ban value of exactly 1 counts as banned; a missing value defaults to -1.
            isBanned = JsonUtil.getInt(json, "ban", -1) == 1
        }
    }

    fun getOtherUser(me: String):String {
        return if (me == fromUser) toUser else fromUser
    }
}
