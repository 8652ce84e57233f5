/*
 * Parses the type-5005 tournament state update: userTrnState becomes the TournamentUserModel and
 * supplies the completion flag, while the winner and claim flags come from the top-level object.
 */
package net.renroria.mobile.canakokey.core.net.response

import net.renroria.mobile.android.net.protocol.Response
import net.renroria.mobile.android.util.JsonUtil
import net.renroria.mobile.canakokey.core.models.TournamentUserModel
import org.json.JSONObject

class TournamentUpdateStateResponse : Response() {

    lateinit var tournamentUserModel: TournamentUserModel
    var isWinner: Boolean = false
        private set
    private var isNeedToClaim: Boolean = false
    var isCompleted = false
        private set

    override fun getType(): Int {
        return 5005
    }

    override fun deserialize(json: JSONObject) {
        success = (JsonUtil.getInt(json, "error_code", -1) == 0)

        // Read regardless of success; a reply without userTrnState throws JSONException here.
        val jsonObj = json.getJSONObject("userTrnState")
        tournamentUserModel = TournamentUserModel(jsonObj)

        // Each flag defaults to false when its key is missing.
        isWinner = JsonUtil.getBoolean(json, "isTrnWinner", false)
        isNeedToClaim = JsonUtil.getBoolean(json, "needToClaimTrnWin", false)
        isCompleted = JsonUtil.getBoolean(json.getJSONObject("userTrnState"), "trnProgressCompleted", false)
    }
}
