package com.garrevel.core.model

import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException

/** Moteur crypto de l'appareil. */
interface CryptoEngine {
    /** Débloque le moteur avec la clé du Keystore désignée par [keystoreAlias]. */
    suspend fun unlock(keystoreAlias: String)
    /** Verrouille le moteur. */
    fun lock()

    /** Crée les clés d'un nouvel appareil nommé [displayName]. */
    suspend fun createDevice(displayName: String): DeviceKeys
    /** Génère [count] pré-clés à usage unique. */
    suspend fun generateOneTimePrekeys(count: Int): List<OneTimePrekey>

    /** Chiffre [plaintext] pour le salon [roomId]. */
    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class)
    suspend fun encrypt(roomId: String, plaintext: PlaintextMessage): EncryptedEnvelope
    /** Déchiffre une enveloppe reçue. */
    suspend fun decrypt(envelope: EncryptedEnvelope): EsseResult<PlaintextMessage>

    /** Crée la session de groupe de [roomId] et l'enveloppe d'init pour [targets]. */
    suspend fun createGroupSession(roomId: String, targets: List<DevicePublic>): GroupSessionInit

    /** Régénère la session de groupe de [roomId] et la distribue aux [targets]. */
    suspend fun rotateGroupSession(roomId: String, targets: List<DevicePublic>): GroupSessionInit

    /** Installe une session de groupe reçue d'un autre appareil. */
    suspend fun acceptGroupSession(share: RoomKeyShare)

    /** Chiffre un média. */
    @Throws(NoSuchAlgorithmException::class)
    suspend fun encryptMedia(plain: ByteArray): EncryptedMedia
    /** Déchiffre un média avec sa clé et son nonce. */
    suspend fun decryptMedia(cipher: ByteArray, key: ByteArray, nonce: ByteArray): ByteArray

    /** Exporte une sauvegarde des clés chiffrée par la phrase de récupération. */
    suspend fun exportKeyBackup(recoveryPhrase: CharArray): ByteArray
    /** Restaure les clés depuis la sauvegarde et la phrase de récupération. */
    suspend fun importKeyBackup(backup: ByteArray, recoveryPhrase: CharArray)
    /** Génère une phrase de récupération. */
    suspend fun generateRecoveryPhrase(): CharArray

    /** Numéro de sécurité calculé avec la clé d'identité de l'autre partie. */
    @Throws(NoSuchAlgorithmException::class)
    suspend fun securityNumber(otherIdentityKey: ByteArray): String
    /** Vérifie la clé d'identité d'un appareil. */
    suspend fun verifyDevice(deviceId: String, identityKey: ByteArray): Boolean
}
