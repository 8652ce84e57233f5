/*
 * A fixed set of three screen categories, with OTHER as the first constant.
 */
package net.renroria.mobile.canakokey.core.campaigns

enum class ScreenType {
    OTHER,
    MENU,
    LOBBY
}
