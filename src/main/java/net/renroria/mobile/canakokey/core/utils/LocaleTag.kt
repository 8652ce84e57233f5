package net.renroria.mobile.canakokey.core.utils

/**
 * Maps each supported language to a fixed country; toString joins them, so TR prints "tr_TR".
 */
enum class LocaleTag(val language: String, private var country: String) {

    EN("en", "US"),
    TR("tr", "TR"),
    DE("de", "DE");

    override fun toString(): String {
        return "$language" + "_" + country
    }

    companion object {
        @JvmStatic
        fun getByLanguage(language: String): LocaleTag {
            // Unknown languages fall back to EN, e.g. "fr" yields EN.
            return LocaleTag.values().firstOrNull { it.language == language } ?: EN
        }
    }
}
