/*
 * Parses the type-5010 tournament notification: trnRoomInfo becomes a TournamentMainModel and
 * notifTypeId becomes a Status, both read whether or not error_code is 0.
 */
package net.renroria.mobile.canakokey.core.net.response

import net.renroria.mobile.android.net.protocol.Response
import net.renroria.mobile.android.util.JsonUtil
import net.renroria.mobile.canakokey.core.models.TournamentMainModel
import org.json.JSONObject

class TournamentNotificationResponse : Response() {

    lateinit var tournament: TournamentMainModel
    lateinit var status: Status

    enum class Status (val code: Int) {
        NONE(0),
        OPENED(1),
        CLOSED(2);

        companion object {
            fun from(findCode: Int): Status =  Status.values().first { it.code == findCode }
        }
    }

    override fun getType(): Int {
        return 5010
    }

    override fun deserialize(json: JSONObject) {
        success = (JsonUtil.getInt(json, "error_code", -1) == 0)

        // getJSONObject throws JSONException if trnRoomInfo is absent, even on a failed reply.
        val trnObj = json.getJSONObject("trnRoomInfo")
        tournament = TournamentMainModel(trnObj)

        // A missing notifTypeId defaults to 0 and yields NONE; a value such as 3 makes from throw.
        status = Status.from(JsonUtil.getInt(json, "notifTypeId", 0))
    }
}
