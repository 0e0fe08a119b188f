package com.garrevel.core.crypto

import com.garrevel.core.model.CryptoEngine
import com.garrevel.core.model.DeviceKeys
import com.garrevel.core.model.DevicePublic
import com.garrevel.core.model.EncryptedEnvelope
import com.garrevel.core.model.EncryptedMedia
import com.garrevel.core.model.EsseError
import com.garrevel.core.model.EsseResult
import com.garrevel.core.model.GroupSessionInit
import com.garrevel.core.model.OneTimePrekey
import com.garrevel.core.model.PlaintextMessage
import com.garrevel.core.model.RoomKeyShare

import java.security.MessageDigest
import java.security.SecureRandom

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Implémentation simulée de [CryptoEngine].
 *
 * Aucun primitif audité n'est invoqué : seule la structure du protocole est reproduite.
 * Les octets produits sont aléatoires. Ne jamais utiliser en production.
 */
public class FakeCryptoEngine(
    private val random: SecureRandom = SecureRandom()
) : CryptoEngine {

  /** Sérialise l'accès à l'état du trousseau. */
  private val mutex = Mutex()

  /** Vrai après `createDevice()` ou `unlock()` ; sinon les opérations lèvent une exception. */
  private var unlocked = false

  /** Identifiant de l'appareil créé, sinon null. */
  private var deviceId: String? = null

  /** Sessions de groupe ouvertes : id de session → clé MEGOLM (octets simulés). */
  private val sessionKeys = mutableMapOf<String, ByteArray>()

  /** Session active du salon : roomId → id de session. */
  private val currentSessionByRoom = mutableMapOf<String, String>()

  /** Ciphertext (hex) → message en clair, pour le déchiffrement simulé. */
  private val plaintextByCiphertext = mutableMapOf<String, PlaintextMessage>()

  /** Prochain identifiant de prekey. */
  private var nextPrekeyId = 1

  override suspend fun createDevice(displayName: String): DeviceKeys =
    mutex.withLock {
      val id = randomUuid()
      deviceId = id
      unlocked = true
      DeviceKeys(
        deviceId = id,
        identityKey = randomBytes(IDENTITY_KEY_SIZE),
        signingKey = randomBytes(SIGNING_KEY_SIZE))
    }

  override suspend fun unlock(keystoreAlias: String) {
    // This does not set deviceId, so without createDevice() encrypt() still throws in
    // requireDevice().
    mutex.withLock { unlocked = true }
  }

  override fun lock() {
    sessionKeys.values.forEach { it.fill(0) } // effacer les clés éphémères en mémoire
    sessionKeys.clear()
    currentSessionByRoom.clear()
    plaintextByCiphertext.clear()
    // deviceId is kept, so unlock() is enough to encrypt again.
    unlocked = false
  }

  override suspend fun generateRecoveryPhrase(): CharArray =
    mutex.withLock {
      val chars = CharArray(RECOVERY_PHRASE_LENGTH)
      for (i in chars.indices) {
        // Each character is drawn from a 57-character alphabet.
        chars[i] = RECOVERY_ALPHABET[random.nextInt(RECOVERY_ALPHABET.length)]
      }
      chars
    }

  override suspend fun exportKeyBackup(recoveryPhrase: CharArray): ByteArray =
    mutex.withLock {
      requireUnlocked()
      // Sauvegarde simulée : octets aléatoires.
      randomBytes(FAKE_BACKUP_SIZE)
    }

  override suspend fun importKeyBackup(backup: ByteArray, recoveryPhrase: CharArray) {
    mutex.withLock {
      // Import simulé : on déverrouille seulement le trousseau.
      unlocked = true
    }
  }

  override suspend fun generateOneTimePrekeys(count: Int): List<OneTimePrekey> =
    mutex.withLock {
      require(count > 0) { "count doit être strictement positif" }
      val id = requireDevice()
      List(count) {
        OneTimePrekey(
          deviceId = id,
          keyId = nextPrekeyId++,
          publicKey = randomBytes(PREKEY_SIZE))
      }
    }

  override suspend fun createGroupSession(
      roomId: String,
      targets: List<DevicePublic>
  ): GroupSessionInit =
      mutex.withLock {
        openSession(roomId, targets)
      }

  override suspend fun acceptGroupSession(share: RoomKeyShare) {
    mutex.withLock {
      requireUnlocked()
      // The share's array is copied, so later changes to it do not reach the stored key.
      sessionKeys[share.sessionId] = share.wrappedKey.copyOf()
    }
  }

  override suspend fun rotateGroupSession(
      roomId: String,
      targets: List<DevicePublic>
  ): GroupSessionInit =
      mutex.withLock {
        // The old key is removed and zeroed, so envelopes from the previous session then decrypt
        // to MissingSessionKey.
        currentSessionByRoom[roomId]?.let { old -> sessionKeys.remove(old)?.fill(0) }
        openSession(roomId, targets)
      }

  override suspend fun encrypt(
      roomId: String,
      plaintext: PlaintextMessage
  ): EncryptedEnvelope =
      mutex.withLock {
        requireUnlocked()
        val sessionId = currentSessionByRoom[roomId]
            ?: throw IllegalStateException(
                "Aucune session de groupe ouverte pour le salon $roomId")
        val ciphertext = randomBytes(FAKE_CIPHERTEXT_SIZE)
        // Decryption is only a lookup by hex ciphertext, so it works only for envelopes made by
        // this instance since the last lock().
        plaintextByCiphertext[ciphertext.toKey()] = plaintext
        EncryptedEnvelope(
          roomId = roomId,
          sessionId = sessionId,
          algo = ALGO_MEGOLM_V1,
          ciphertext = ciphertext,
          frankingTag = frankingTag(plaintext),
          senderDevice = requireDevice())
      }

  override suspend fun decrypt(envelope: EncryptedEnvelope): EsseResult<PlaintextMessage> =
      mutex.withLock {
        // These cases return a Failure instead of throwing, unlike encrypt(). The checks run in
        // order: locked, then unknown session, then unknown ciphertext.
        if (!unlocked) return@withLock EsseResult.Failure(EsseError.KeystoreUnavailable)
        if (!sessionKeys.containsKey(envelope.sessionId)) {
          return@withLock EsseResult.Failure(EsseError.MissingSessionKey)
        }
        val plaintext = plaintextByCiphertext[envelope.ciphertext.toKey()]
        if (plaintext == null) {
          EsseResult.Failure(EsseError.Crypto("échec de déchiffrement"))
        } else {
          EsseResult.Success(plaintext)
        }
      }

  override suspend fun encryptMedia(plain: ByteArray): EncryptedMedia =
      mutex.withLock {
        // Clé éphémère, nonce aléatoire, puis chiffrement XOR simulé.
        val key = randomBytes(MEDIA_KEY_SIZE)
        val nonce = randomBytes(MEDIA_NONCE_SIZE)
        val cipher = ByteArray(plain.size)
        for (i in plain.indices) {
          // The key index wraps. With a 32-byte key, byte 32 of the input reuses key[0].
          cipher[i] = (key[i % key.size].toInt() xor plain[i].toInt()).toByte()
        }
        EncryptedMedia(
            ciphertext = cipher,
            key = key,
            nonce = nonce,
            sha256 = sha256(cipher))
      }

  override suspend fun decryptMedia(
      cipher: ByteArray,
      key: ByteArray,
      nonce: ByteArray
  ): ByteArray = mutex.withLock {
    // An empty key would make i % key.size divide by zero.
    require(key.isNotEmpty()) { "clé média vide" }
    // symétrique : même XOR pour chiffrer et déchiffrer
    val out = ByteArray(cipher.size)
    for (i in cipher.indices) {
      // XOR undoes itself, so this reverses encryptMedia when given the same key.
      out[i] = (cipher[i].toInt() xor key[i % key.size].toInt()).toByte()
    }
    out
  }

  override suspend fun securityNumber(otherIdentityKey: ByteArray): String {
    val h = sha256(otherIdentityKey) // clé identitaire publique : rien de secret
    val digits = buildString {
      // Each digest byte gives one digit, the unsigned value mod 10. For example, 0xFF is 255 and
      // gives 5.
      for (b in h) append((b.toInt() and 0xFF) % 10)
    }
    // A SHA-256 digest yields 32 digits, so the result is six groups of 5 followed by a group of
    // 2.
    return digits.take(SECURITY_NUMBER_DIGITS).chunked(SECURITY_NUMBER_GROUP).joinToString(" ")
  }

  override suspend fun verifyDevice(deviceId: String, identityKey: ByteArray): Boolean = true

  // Outils internes

  private fun openSession(roomId: String, targets: List<DevicePublic>): GroupSessionInit {
    requireUnlocked()
    val sessionId = randomUuid()
    val key = randomBytes(SESSION_KEY_SIZE)
    // Each share gets its own copy of the key, so zeroing this array on rotate or lock leaves the
    // shares unchanged.
    sessionKeys[sessionId] = key
    currentSessionByRoom[roomId] = sessionId
    val now = System.currentTimeMillis()
    // Devices with a revokedAt value get no share, but the session is still opened and made
    // current.
    val shares = targets
        .filter { it.revokedAt == null } // inutile de partager à un appareil révoqué
        .map { device ->
          // La clé de session est copiée telle quelle pour chaque appareil.
          RoomKeyShare(
              roomId = roomId,
              sessionId = sessionId,
              targetDeviceId = device.id,
              wrappedKey = key.copyOf(),
              createdAt = now)
        }
    return GroupSessionInit(sessionId = sessionId, shares = shares)
  }

  private fun requireUnlocked() {
    check(unlocked) { "Trousseau verrouillé : appeler unlock() ou createDevice() d'abord" }
  }

  private fun requireDevice(): String {
    return deviceId
        ?: throw IllegalStateException("Aucun appareil créé : appeler createDevice() d'abord")
  }

  private fun randomBytes(size: Int): ByteArray {
    return ByteArray(size).also { random.nextBytes(it) }
  }

  private fun randomUuid(): String {
    val b = randomBytes(UUID_BYTES)
    // Forces the top nibble of byte 6 to 4, so the 13th hex character is always '4', as in a
    // random version-4 UUID.
    b[6] = ((b[6].toInt() and 0x0F) or 0x40).toByte()
    // Forces the top two bits of byte 8 to 10, so the 17th hex character is always 8, 9, a or b.
    b[8] = ((b[8].toInt() and 0x3F) or 0x80).toByte()
    val h = b.joinToString("") { "%02x".format(it) }
    // Splits the 32 hex characters into groups of 8-4-4-4-12, for example
    // "xxxxxxxx-xxxx-4xxx-axxx-xxxxxxxxxxxx".
    return "${h.substring(0, 8)}-${h.substring(8, 12)}-${h.substring(12, 16)}" +
        "-${h.substring(16, 20)}-${h.substring(20)}"
  }

  /**
   * Tag de franking SIMULÉ : HMAC-SHA256 sur le texte en clair, avec le nonce de franking
   * comme clé. Un `frankingNonce` vide est rejeté : une clé vide donnerait un tag forgeable.
   */
  private fun frankingTag(plaintext: PlaintextMessage): ByteArray {
    require(plaintext.frankingNonce.isNotEmpty()) {
      "frankingNonce vide : le tag de franking serait forgeable"
    }
    val mac = Mac.getInstance(HMAC_SHA256)
    mac.init(SecretKeySpec(plaintext.frankingNonce, HMAC_SHA256))
    // A null body is MACed as "", so null and an empty body get the same tag.
    return mac.doFinal((plaintext.body ?: "").toByteArray(Charsets.UTF_8))
  }

  private fun sha256(input: ByteArray): ByteArray =
    MessageDigest.getInstance("SHA-256").digest(input)

  private fun ByteArray.toKey(): String = joinToString("") { "%02x".format(it) }

  private companion object {
    const val FAKE_CIPHERTEXT_SIZE = 32
    const val FAKE_BACKUP_SIZE = 256
    const val RECOVERY_PHRASE_LENGTH = 48
    const val IDENTITY_KEY_SIZE = 32
    const val SIGNING_KEY_SIZE = 32
    const val PREKEY_SIZE = 32
    const val SESSION_KEY_SIZE = 32
    const val UUID_BYTES = 16
    const val MEDIA_KEY_SIZE = 32
    const val MEDIA_NONCE_SIZE = 12
    const val SECURITY_NUMBER_DIGITS = 60
    const val SECURITY_NUMBER_GROUP = 5
    const val HMAC_SHA256 = "HmacSHA256"
    // Alphabet sans caractère ambigu, pour une lecture manuelle de la backup
    const val RECOVERY_ALPHABET =
        "abcdefghijkmnopqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789"
    // Identifiant d'algorithme Megolm v1.
    const val ALGO_MEGOLM_V1 = "m.megolm.v1.aes-sha2"
  }
}
