/*
 * Defines the guest-login backend contract. It fetches device ids for an id, fetches guest users
 * for a list of device ids, and saves a Google player id against a user id. Each call reports back
 * through its own callback, with onSuccess or an onError message.
 */
package net.renroria.mobile.canakokey.core.guestlogin

import net.renroria.mobile.canakokey.core.model.CommonPlayerModel

interface GuestLoginBackend {
    fun fetchDeviceIds(id: String, callback: FetchDeviceIdCallback)
    fun fetchUsers(deviceIds: List<String>, callback: FetchUserCallback)
    fun saveGooglePlayerId(userId: String, googlePlayerId: String, callback: SaveCallback)

    data class GuestUser(val uid: String, val name: String, val chips: Long, val level: Int, val deviceId: String) {
        companion object {
            /**
             * Copies uid, name, chips and level from the player model and adds the deviceId passed
             * in.
             */
            fun fromPlayer(player: CommonPlayerModel, deviceId: String): GuestUser {
                return GuestUser(player.getUserId(), player.getName(), player.getChips(), player.getLevel(), deviceId)
            }
        }
    }

    interface FetchDeviceIdCallback {
        fun onSuccess(deviceIds: List<String>)
        fun onError(message: String)
    }

    interface FetchUserCallback {
        fun onSuccess(users: List<GuestUser>)
        fun onError(message: String)
    }

    interface SaveCallback {
        fun onSuccess()
        fun onError(message: String)
    }
}
