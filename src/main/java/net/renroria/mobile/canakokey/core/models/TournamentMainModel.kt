/*
 * Parses one tournament description from a server JSON object into properties for silver and gold
 * entry permission, fees, prizes, life and win counts, activity and minimum level. Each value is
 * read once at construction through JsonUtil, passing false or 0 as the default.
 */
package net.renroria.mobile.canakokey.core.models

import net.renroria.mobile.android.util.JsonUtil
import org.json.JSONObject

class TournamentMainModel(jsonObject: JSONObject) {
    val canJoinSilverTournament: Boolean = JsonUtil.getBoolean(jsonObject, "allowChipEnt", false)
    val canJoinGoldTournament: Boolean = JsonUtil.getBoolean(jsonObject, "allowDiamondEnt", false)
    val roomId: Int = JsonUtil.getInt(jsonObject, "trnRoomId", 0)
    val entryFeeChips: Long = JsonUtil.getLong(jsonObject, "entFeeChips", 0)
    val entryFeeDiamonds: Long = JsonUtil.getLong(jsonObject, "entFeeDiamonds", 0)
    val initLifeCount: Int = JsonUtil.getInt(jsonObject, "initLifeCount", 0)
    val requiredWinCount: Int = JsonUtil.getInt(jsonObject, "reqWinCount", 0)
    val prizeDiamonds: Long = JsonUtil.getLong(jsonObject, "bigPrizeForDiamondEnt", 0)
    val prizeChips: Long = JsonUtil.getLong(jsonObject, "bigPrizeForChipEnt", 0)
    val isActive: Boolean = JsonUtil.getBoolean(jsonObject, "active", false)
    /**
     * This is the only mutable property, so callers may overwrite it after parsing while every
     * other value stays fixed.
     */
    var remainingTime: Long = JsonUtil.getLong(jsonObject, "remTimeInSec", 0)
    val minLevelForJoin: Int = JsonUtil.getInt(jsonObject, "minLevelToJoin", 0)
}
