/*
 * Keeps a native account handle, outbound and inbound session maps keyed by string, and an
 * unlocked flag as in-memory state behind the CryptoEngine contract, and takes a KeyStore for the
 * keyring bytes. lock() is the operation that resets that state: it empties both session maps,
 * drops the handle and clears the flag. The keyring is read, written and deleted through KeyStore
 * by alias, so it lives apart from this state.
 */
package com.garrevel.core.crypto

import com.garrevel.core.model.CryptoEngine
import com.garrevel.core.model.DeviceKeys
import com.garrevel.core.model.DevicePublic
import com.garrevel.core.model.EncryptedEnvelope
import com.garrevel.core.model.EncryptedMedia
import com.garrevel.core.model.EsseResult
import com.garrevel.core.model.GroupSessionInit
import com.garrevel.core.model.OneTimePrekey
import com.garrevel.core.model.PlaintextMessage
import com.garrevel.core.model.RoomKeyShare
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.sync.Mutex

/**
 * Implémentation du contrat [CryptoEngine] reposant sur Vodozemac.
 *
 * Les opérations n'appellent pas encore la bibliothèque native : chaque
 * fonction lève `TODO`. Seul [lock] est implémenté.
 */
class VodozemacCryptoEngine(
    private val keyStore: KeyStore,
    private val ioDispatcher: CoroutineDispatcher,
) : CryptoEngine {

    /** Handle de l'Account natif Vodozemac (null verrouillé). */
    private var nativeAccountHandle: Any? = null

    /** Sessions sortantes par conversation. */
    private val outboundSessions = mutableMapOf<String, Any>()

    /** Sessions entrantes. */
    private val inboundSessions = mutableMapOf<String, Any>()

    /** Indique si le moteur est déverrouillé. */
    private var unlocked: Boolean = false

    private val mutex = Mutex()

    override suspend fun createDevice(displayName: String): DeviceKeys =
        TODO("Créer l'Account vodozemac et publier ses clés publiques")

    override suspend fun unlock(keystoreAlias: String) =
        TODO("Ouvrir le trousseau et restaurer l'état natif")

    /**
     * Drops only in-memory state and never calls keyStore, so a keyring written under an alias is
     * still there after locking. It is not a suspend function, so it can be called outside a
     * coroutine. Calling it twice leaves the same state as calling it once, because clearing empty
     * maps and setting null and false again changes nothing.
     */
    override fun lock() {
        outboundSessions.clear()
        inboundSessions.clear()
        // With the handle set to null, the engine is back in the state it has right after
        // construction, where the handle also starts out null.
        nativeAccountHandle = null
        unlocked = false
    }

    override suspend fun generateRecoveryPhrase(): CharArray =
        TODO("Générer la phrase de récupération de 48 caractères")

    override suspend fun exportKeyBackup(recoveryPhrase: CharArray): ByteArray =
        TODO("Chiffrer le trousseau sous la phrase de récupération (Argon2id)")

    override suspend fun importKeyBackup(backup: ByteArray, recoveryPhrase: CharArray) =
        TODO("Restaurer un trousseau sauvegardé")

    override suspend fun generateOneTimePrekeys(count: Int): List<OneTimePrekey> =
        TODO("Produire les pré-clés à usage unique")

    override suspend fun createGroupSession(
        roomId: String,
        targets: List<DevicePublic>,
    ): GroupSessionInit =
        TODO("Ouvrir une session Megolm et produire un wrapped_key par destinataire")

    override suspend fun acceptGroupSession(share: RoomKeyShare) =
        TODO("Ingérer une clé de session reçue")

    override suspend fun rotateGroupSession(
        roomId: String,
        targets: List<DevicePublic>,
    ): GroupSessionInit = TODO("Abandonner la session courante et en ouvrir une nouvelle")

    override suspend fun encrypt(
        roomId: String,
        plaintext: PlaintextMessage,
    ): EncryptedEnvelope = TODO("Chiffrer le corps et produire l'enveloppe + le franking_tag")

    override suspend fun decrypt(envelope: EncryptedEnvelope): EsseResult<PlaintextMessage> =
        TODO("Déchiffrer l'enveloppe")

    override suspend fun encryptMedia(plain: ByteArray): EncryptedMedia =
        TODO("Chiffrer le média en AES-256-GCM")

    override suspend fun decryptMedia(
        cipher: ByteArray,
        key: ByteArray,
        nonce: ByteArray,
    ): ByteArray = TODO("Déchiffrer le média")

    override suspend fun securityNumber(otherIdentityKey: ByteArray): String =
        TODO("Calculer le numéro de sécurité")

    override suspend fun verifyDevice(deviceId: String, identityKey: ByteArray): Boolean =
        TODO("Vérifier la clé d'identité d'un appareil")

    /**
     * Stockage chiffré du trousseau.
     */
    interface KeyStore {
        // Keyring bytes are stored and looked up by the same alias string that unlock receives.
        suspend fun writeKeyring(alias: String, encrypted: ByteArray)
        // The nullable result means a caller must handle a read that returns no bytes for the
        // alias.
        suspend fun readKeyring(alias: String): ByteArray?
        suspend fun deleteKeyring(alias: String)
    }

}
