/*
 * Holds the display strings for the legal screen, read from the nested "text" object of the JSON.
 * Constructor defaults apply only when that object is absent. When it is present, each missing key
 * becomes an empty string instead of the default.
 */
package net.renroria.mobile.canakokey.core.tospp

import org.json.JSONObject

/**
 * The footer is private, yet it still takes part in equals, hashCode and toString. Two texts that
 * differ only in footer are therefore unequal.
 */
class LegalTexts(val title: String = "WELCOME!", val message: String = "", private val footer: String = "", var tosButton: String = "Terms Of Service", var ppButton: String = "Privacy Policy", val acceptButton: String = "Continue") {
    companion object {
        fun fromJson(json: JSONObject): LegalTexts {
            // A missing or non-object "text" value returns all defaults, e.g. a title of
            // "WELCOME!".
            val text = json.optJSONObject("text") ?: return LegalTexts()
            // JSON keys map by position: "footerMessage" fills footer and "button" fills
            // acceptButton.
            return LegalTexts(
                    text.optString("title", ""),
                    text.optString("message", ""),
                    text.optString("footerMessage", ""),
                    text.optString("tosButton", ""),
                    text.optString("ppButton", ""),
                    text.optString("button", "")
            )
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        return other is LegalTexts &&
                title == other.title &&
                message == other.message &&
                footer == other.footer &&
                tosButton == other.tosButton &&
                ppButton == other.ppButton &&
                acceptButton == other.acceptButton
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + message.hashCode()
        result = 31 * result + footer.hashCode()
        result = 31 * result + tosButton.hashCode()
        result = 31 * result + ppButton.hashCode()
        result = 31 * result + acceptButton.hashCode()
        return result
    }

    override fun toString(): String {
        return "LegalTexts(title=$title, message=$message, footer=$footer, tosButton=$tosButton, ppButton=$ppButton, acceptButton=$acceptButton)"
    }

}
