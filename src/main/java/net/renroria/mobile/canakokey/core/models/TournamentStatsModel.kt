/*
 * Reads a player's tournament join and win counts from JSON and derives crown flags from them.
 */
package net.renroria.mobile.canakokey.core.models

import net.renroria.mobile.android.util.JsonUtil
import org.json.JSONObject

class TournamentStatsModel(jsonObject: JSONObject) {
    val tournamentJoinCount: Int = JsonUtil.getInt(jsonObject, "trnJC", 0)
    private val tournamentWinCount: Int = JsonUtil.getInt(jsonObject, "trnWC", 0)
    val tournamentWinSilverCount: Int = JsonUtil.getInt(jsonObject, "trnWCChip", 0)
    val tournamentWinGoldCount: Int = JsonUtil.getInt(jsonObject, "trnWCDiamond", 0)
    /**
     * Computed once from the count above; for example, trnWCDiamond 3 gives true, while 0 gives
     * false.
     */
    val hasGoldCrown: Boolean = tournamentWinGoldCount > 0
    val hasSilverCrown: Boolean = tournamentWinSilverCount > 0
}
