/*
 * Value type for a tournament life offer whose equality, hash and text form all use the same three
 * fields, so equal offers hash alike.
 */
package net.renroria.mobile.canakokey.core.models

import net.renroria.mobile.canakokey.core.models.TournamentUserModel.PaymentType

class TournamentOfferModel(val lifeCount: Int, val price: Long, val paymentType: PaymentType) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TournamentOfferModel) return false
        return lifeCount == other.lifeCount && price == other.price && paymentType == other.paymentType
    }

    override fun hashCode(): Int {
        var result = lifeCount
        // Folds the 64-bit price into 32 bits by xoring its high and low halves.
        result = 31 * result + (price xor (price ushr 32)).toInt()
        result = 31 * result + paymentType.hashCode()
        return result
    }

    override fun toString(): String {
        // For lifeCount 3, price 500 and CHIP this yields 3#500#CHIP.
        return "$lifeCount#$price#$paymentType"
    }
}
