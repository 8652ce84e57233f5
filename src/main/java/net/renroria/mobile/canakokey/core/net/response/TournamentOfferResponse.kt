/*
 * Parses the type-5003 offer list: on success each key of the offers object becomes one
 * TournamentOfferModel, built from the key as an integer id, the entry's price and its payment
 * type.
 */
package net.renroria.mobile.canakokey.core.net.response

import net.renroria.mobile.android.net.protocol.Response
import net.renroria.mobile.android.util.JsonUtil
import net.renroria.mobile.canakokey.core.models.TournamentOfferModel
import net.renroria.mobile.canakokey.core.models.TournamentUserModel
import org.json.JSONObject

class TournamentOfferResponse : Response() {

    var offerList: ArrayList<TournamentOfferModel> = ArrayList()
        private set

    override fun getType(): Int {
        return 5003
    }

    override fun deserialize(json: JSONObject) {
        success = (JsonUtil.getInt(json, "error_code", -1) == 0)

        if (success) {
            val offerObj = json.getJSONObject("offers")
            val iter = offerObj.keys()

            while (iter.hasNext()) {
                // Keys must be integer strings, otherwise toInt throws NumberFormatException; e.g.
                // key "3" with price 500 and paymentTypeId 2 gives an offer with id 3, price 500
                // and getPaymentType(2).
                val key = iter.next().toString()
                // A missing price defaults to 0 and a missing paymentTypeId to 1.
                val offerModel = TournamentOfferModel(key.toInt(),
                        JsonUtil.getLong(offerObj.getJSONObject(key), "price", 0),
                        TournamentUserModel.PaymentType.getPaymentType(
                                JsonUtil.getInt(offerObj.getJSONObject(key), "paymentTypeId", 1)
                        )
                )
                offerList.add(offerModel)
            }
        }
    }
}
