/*
 * Builds a legal-consent model from one JSON object. It passes that same object to
 * LegalUrls.fromJson and LegalTexts.fromJson, and reads the update flags and the type itself.
 * Equality and hashing cover all five fields, including the mutable flags and texts.
 */
package net.renroria.mobile.canakokey.core.tospp

import org.json.JSONObject

class LegalModel(val urls: LegalUrls, val texts: LegalTexts, var tosUpdated: Boolean, var ppUpdated: Boolean, val type: LegalType) {
    companion object {
        @JvmStatic
        fun fromJson(json: JSONObject): LegalModel {
            val urls = LegalUrls.fromJson(json)
            val texts = LegalTexts.fromJson(json)
            // Only the exact string "MANDATORY" selects MANDATORY. A missing key, "mandatory" or
            // any other value yields OPTIONAL.
            val type = when (json.optString("type", "")) {
                "MANDATORY" -> LegalType.MANDATORY
                else -> LegalType.OPTIONAL
            }
            return LegalModel(
                    urls,
                    texts,
                    json.optBoolean("tosUpdated", false),
                    json.optBoolean("ppUpdated", false),
                    type)
        }
    }

    val isMandatory: Boolean
        get() = type == LegalType.MANDATORY

    /**
     * This writes into the held texts object, so this model's equals and hashCode results change
     * afterwards. A model must not be mutated while stored as a hash key.
     */
    fun updateTosButtonText(tosText: String) {
        texts.tosButton = tosText
    }

    fun updatePpButtonText(ppText: String) {
        texts.ppButton = ppText
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is LegalModel) {
            return false
        }
        return urls == other.urls &&
                texts == other.texts &&
                tosUpdated == other.tosUpdated &&
                ppUpdated == other.ppUpdated &&
                type == other.type
    }

    override fun hashCode(): Int {
        var result = urls.hashCode()
        result = 31 * result + texts.hashCode()
        result = 31 * result + (if (tosUpdated) 1 else 0)
        result = 31 * result + (if (ppUpdated) 1 else 0)
        result = 31 * result + type.hashCode()
        return result
    }

    override fun toString(): String {
        return "LegalModel(urls=$urls, texts=$texts, tosUpdated=$tosUpdated, ppUpdated=$ppUpdated, type=$type)"
    }
}
