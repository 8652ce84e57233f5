/*
 * Parses the type-5008 notice that opponents were found, appending one TournamentMatchedUserModel
 * per entry of the matchedPlayers array whatever error_code says.
 */
package net.renroria.mobile.canakokey.core.net.response

import net.renroria.mobile.android.net.protocol.Response
import net.renroria.mobile.android.util.JsonUtil
import net.renroria.mobile.canakokey.core.models.TournamentMatchedUserModel
import org.json.JSONObject

class TournamentMatchFoundResponse : Response(){

    /**
     * Never cleared, so a second deserialize on the same instance appends to the earlier entries.
     */
    val opponentList: ArrayList<TournamentMatchedUserModel> = ArrayList()

    override fun getType(): Int {
        return 5008
    }

    override fun deserialize(json: JSONObject) {
        success = (JsonUtil.getInt(json, "error_code", -1) == 0)

        val opponentObj = json.getJSONArray("matchedPlayers")
        for (i in 0 until opponentObj.length()) {
            // Each element must be a JSON object, or the cast throws ClassCastException.
            val oppObj = opponentObj.get(i) as JSONObject
            opponentList.add(TournamentMatchedUserModel(oppObj))
        }
    }
}
