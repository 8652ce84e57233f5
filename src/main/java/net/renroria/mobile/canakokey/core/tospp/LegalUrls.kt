/*
 * Holds the three legal links, read from the top-level JSON keys tosLink, ppLink and helpLink.
 * Each falls back to an empty string when absent. Equality and hashing compare all three strings.
 */
package net.renroria.mobile.canakokey.core.tospp

import org.json.JSONObject

class LegalUrls(val tosUrl: String, val ppUrl: String, val helpUrl: String) {
    companion object {
        fun fromJson(json: JSONObject): LegalUrls {
            return LegalUrls(
                    json.optString("tosLink", ""),
                    json.optString("ppLink", ""),
                    json.optString("helpLink", "")
            )
        }
    }
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        return other is LegalUrls &&
                tosUrl == other.tosUrl &&
                ppUrl == other.ppUrl &&
                helpUrl == other.helpUrl
    }

    /**
     * Combines fields in the same order as equals, using the usual multiplier 31, so equal
     * instances hash alike.
     */
    override fun hashCode(): Int {
        var result = tosUrl.hashCode()
        result = 31 * result + ppUrl.hashCode()
        result = 31 * result + helpUrl.hashCode()
        return result
    }

    override fun toString(): String {
        return "LegalUrls(tosUrl=$tosUrl, ppUrl=$ppUrl, helpUrl=$helpUrl)"
    }
}
