/*
 * Exposes a JSONArray as an index-to-JSONObject function; non-object elements throw
 * ClassCastException.
 */
package net.renroria.mobile.canakokey.core.utils

import org.json.JSONArray
import org.json.JSONObject

class JsonObjectAt(private val array: JSONArray) : (Int) -> JSONObject {
    override fun invoke(it: Int): JSONObject = array[it] as JSONObject
}
