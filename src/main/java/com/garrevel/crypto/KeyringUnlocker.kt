package com.garrevel.crypto

import com.garrevel.core.model.CryptoEngine
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Déverrouille le keyring de l'appareil courant dans la couche chiffrement (une
 * seule fois par alias).
 */
@Singleton
class KeyringUnlocker @Inject constructor(
    private val cryptoEngine: CryptoEngine,
    private val deviceAliasStore: DeviceAliasStore,
) {

    private val mutex = Mutex()
    private var unlockedAlias: String? = null

    /** Déverrouille le keyring de l'appareil s'il ne l'est pas encore. */
    suspend fun ensureUnlocked(): Boolean = mutex.withLock {
        val alias = deviceAliasStore.currentAlias() ?: return@withLock false
        // The same alias is already unlocked, so the engine is not called again.
        if (unlockedAlias == alias) return@withLock true
        // unlockedAlias is set only after unlock returns, so a throwing unlock is retried on the
        // next call.
        cryptoEngine.unlock(alias)
        unlockedAlias = alias
        true
    }

    /** Verrouille le keyring. */
    fun lock() {
        unlockedAlias = null
        cryptoEngine.lock()
    }
}
