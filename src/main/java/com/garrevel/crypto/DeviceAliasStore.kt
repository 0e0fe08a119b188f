package com.garrevel.crypto

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Mémorise, en mémoire volatile, l'alias du keyring de l'appareil courant.
 *
 * L'alias d'un keyring est dérivé de façon déterministe de l'identifiant
 * d'appareil.
 */
@Singleton
class DeviceAliasStore @Inject constructor() {

    @Volatile private var alias: String? = null
    @Volatile private var deviceId: String? = null

    fun currentAlias(): String? = alias
    fun currentDeviceId(): String? = deviceId

    fun remember(deviceId: String) {
        this.alias = aliasFor(deviceId)
        this.deviceId = deviceId
    }

    fun forget() {
        // Both are cleared, so currentAlias returns null until the next remember.
        alias = null
        deviceId = null
    }

    private companion object {
        /**
         * The alias is deterministic, so the same device id always gives the same alias: "a1"
         * gives "esse_device_a1".
         */
        fun aliasFor(deviceId: String): String = "esse_device_" + deviceId
    }
}
