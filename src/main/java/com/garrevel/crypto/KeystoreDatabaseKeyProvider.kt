package com.garrevel.crypto

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import com.garrevel.core.database.security.DatabaseKeyProvider
import com.garrevel.core.database.security.wipe
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.IOException
import java.security.GeneralSecurityException
import java.security.KeyStore
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Fournit la clé de chiffrement de la base locale en scellant une clé
 * aléatoire de 256 bits via le `AndroidKeyStore`.
 *
 * La clé est scellée en AES/GCM avec une clé maître du `Keystore`, le blob
 * scellé (nonce + chiffré/tag) étant persisté dans le coffre applicatif
 * (`filesDir`).
 *
 * Si la clé existante ne peut pas être lue ou descellée, on lève une
 * [IllegalStateException] plutôt que de fabriquer une clé de substitution.
 */
@Singleton
class KeystoreDatabaseKeyProvider @Inject constructor(
    @ApplicationContext private val context: Context,
) : DatabaseKeyProvider {

    // Sérialise la lecture et la génération de la clé.
    private val lock = Any()

    /**
     * Holding the lock stops two first-run callers from each generating a key. Otherwise the later
     * write would replace the file holding the key the earlier caller got.
     */
    override fun databaseKey(): ByteArray = synchronized(lock) {
        try {
            readSealedKey() ?: generateAndSeal()
        } catch (e: GeneralSecurityException) {
            // Trousseau injoignable : on refuse plutôt que de fabriquer une clé de
            // substitution.
            throw IllegalStateException(KEYSTORE_UNAVAILABLE, e)
        } catch (e: IOException) {
            // Coffre illisible : même décision, la clé existante est inaccessible.
            throw IllegalStateException(KEYSTORE_UNAVAILABLE, e)
        }
    }

    /**
     * Lis la clé scellée existante. Renvoie null si aucune clé n'a encore été
     * générée (première exécution). Le déchiffrement échoue avec une
     * GeneralSecurityException si la clé maître du trousseau a changé ou si le
     * coffre a été altéré / forgé : la clé existante est alors inaccessible.
     */
    private fun readSealedKey(): ByteArray? {
        val keyFile = keyFile()
        if (!keyFile.exists()) return null

        val sealed = keyFile.readBytes()
        // A blob of 12 bytes or fewer cannot hold a nonce plus ciphertext. This
        // IllegalStateException propagates directly because the catch blocks do not match it.
        check(sealed.size > GCM_NONCE_LENGTH) { KEYSTORE_UNAVAILABLE }
        // Layout is nonce (12 bytes) then ciphertext ending in a 16-byte tag. A 32-byte key gives
        // a 60-byte file: 12 + 32 + 16.
        val nonce = sealed.copyOfRange(0, GCM_NONCE_LENGTH)
        val ciphertext = sealed.copyOfRange(GCM_NONCE_LENGTH, sealed.size)

        val cipher = Cipher.getInstance(TRANSFORMATION)
        // doFinal checks the 128-bit tag. A different master key or an altered file raises
        // AEADBadTagException, which is a GeneralSecurityException.
        cipher.init(Cipher.DECRYPT_MODE, secretKey(), GCMParameterSpec(GCM_TAG_BITS, nonce))
        return cipher.doFinal(ciphertext)
    }

    /**
     * Génère une clé aléatoire de 256 bits, la scelle avec la clé maître du
     * trousseau, persiste le blob scellé de façon atomique puis renvoie la clé en
     * clair. Le blob scellé est le résultat de ENCRYPT_MODE : son préfixe
     * renvoyé par `cipher.iv`, suivi de la sortie `doFinal`, reconstitue
     * exactement le format attendu en lecture (nonce || chiffré/tag).
     */
    private fun generateAndSeal(): ByteArray {
        val databaseKey = ByteArray(KEY_SIZE_BYTES)
        SecureRandom().nextBytes(databaseKey)

        val cipher = Cipher.getInstance(TRANSFORMATION)
        // No nonce is passed, so the cipher generates one. It is read back from cipher.iv and
        // stored in front of the ciphertext.
        cipher.init(Cipher.ENCRYPT_MODE, secretKey())
        val nonce = cipher.iv
        val ciphertext = cipher.doFinal(databaseKey) // se termine par le tag GCM

        val sealed = nonce + ciphertext
        writeAtomically(sealed)
        return databaseKey
    }

    /**
     * Persiste le blob scellé de façon atomique : écriture dans un fichier
     * temporaire puis renommage. Une lecture concurrente voit donc soit
     * l'ancienne version, soit la nouvelle, jamais un état intermédiaire.
     */
    private fun writeAtomically(sealed: ByteArray) {
        val target = keyFile()
        // The temporary file sits in the same directory so the rename stays on one filesystem.
        val temporary = File(target.parentFile, target.name + ".tmp")
        temporary.writeBytes(sealed)
        // renameTo reports failure by returning false, not by throwing. databaseKey turns the
        // IOException below into IllegalStateException.
        if (!temporary.renameTo(target)) {
            // Renommage impossible : on supprime le fichier temporaire et on
            // efface le blob scellé de la mémoire.
            temporary.delete()
            sealed.wipe()
            throw IOException("Écriture de la clé de base non atomique : renommage refusé")
        }
    }

    /** Clé maître AES/GCM dans le trousseau Android, créée à la demande. */
    private fun secretKey(): SecretKey {
        val keyStore = androidKeyStore()
        (keyStore.getEntry(KEY_ALIAS, null) as? KeyStore.SecretKeyEntry)?.let {
            return it.secretKey
        }

        val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEYSTORE)
        keyGenerator.init(
            KeyGenParameterSpec.Builder(
                KEY_ALIAS,
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT,
            )
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setKeySize(KEY_SIZE_BITS)
                .build()
        )
        // generateKey also stores the key in the Keystore under KEY_ALIAS, so later calls take the
        // getEntry branch.
        return keyGenerator.generateKey()
    }

    /** Ouvre puis charge le `AndroidKeyStore`. */
    private fun androidKeyStore(): KeyStore {
        // load(null) must run before getEntry can query the AndroidKeyStore.
        return KeyStore.getInstance(ANDROID_KEYSTORE).apply { load(null) }
    }

    private fun keyFile(): File = File(context.filesDir, KEY_FILE_NAME)

    private companion object {
        const val KEYSTORE_UNAVAILABLE =
            "Keystore indisponible : la clé de la base locale ne peut pas être descellée"
        const val ANDROID_KEYSTORE = "AndroidKeyStore"
        const val KEY_ALIAS = "esse_database_key"
        const val KEY_FILE_NAME = "database_key.bin"
        const val TRANSFORMATION = "AES/GCM/NoPadding"
        const val KEY_SIZE_BYTES = 32 // 256 bits
        const val KEY_SIZE_BITS = 256
        const val GCM_TAG_BITS = 128
        // Reads split the blob at this offset, so it must equal the length of the nonce cipher.iv
        // returns when sealing.
        const val GCM_NONCE_LENGTH = 12
    }
}
