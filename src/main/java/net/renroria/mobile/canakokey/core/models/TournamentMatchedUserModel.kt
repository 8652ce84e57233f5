/*
 * Parses one matched opponent from JSON and nests that player's tournament statistics inside it.
 */
package net.renroria.mobile.canakokey.core.models

import net.renroria.mobile.android.util.JsonUtil
import org.json.JSONObject

class TournamentMatchedUserModel(jsonObject: JSONObject) {
    val userId: Long = JsonUtil.getLong(jsonObject, "uid", 0)
    val username: String = JsonUtil.getString(jsonObject, "name", "")
    private val loyalty: Int = JsonUtil.getInt(jsonObject, "status", 0)
    val level: Int = JsonUtil.getInt(jsonObject, "level", 0)
    private val loyaltyVisibility: Boolean = JsonUtil.getBoolean(jsonObject, "statusVisibility", false)
    private val crownVisibility: Boolean = JsonUtil.getBoolean(jsonObject, "crownVisibility", false)
    /**
     * org.json's getJSONObject throws JSONException when "userStats" is missing or is not an
     * object, so, unlike the other fields, this one has no default and construction fails.
     */
    val tournamentStats: TournamentStatsModel = TournamentStatsModel(jsonObject.getJSONObject("userStats"))
}
