/*
 * Checks KeystoreDatabaseKeyProvider after AndroidKeyStoreStandIn.install(). A 32-byte database
 * key is sealed into database_key.bin, and a new provider unseals it to the same bytes. A file
 * with one bit flipped, or one cut short, makes databaseKey throw IllegalStateException and is
 * left as it was.
 */
package com.garrevel.crypto

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.garrevel.stubs.keystore.AndroidKeyStoreStandIn
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class KeystoreDatabaseKeyProviderTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * A getter, so the path is built again from filesDir on each use.
     */
    private val keyFile get() = File(context.filesDir, "database_key.bin")

    @Before
    fun install() = AndroidKeyStoreStandIn.install()

    @Test
    fun theSealedKeyIsTheSameOnEveryLaunch() {
        val first = KeystoreDatabaseKeyProvider(context).databaseKey()
        assertEquals(32, first.size)
        // nonce (12) + key (32) + GCM tag (16)
        assertEquals(60L, keyFile.length())
        // A fresh provider must return the same bytes, read from the file the first one wrote.
        assertArrayEquals(first, KeystoreDatabaseKeyProvider(context).databaseKey())
    }

    @Test
    fun anAlteredOrTruncatedBlobIsRefusedRatherThanReplaced() {
        KeystoreDatabaseKeyProvider(context).databaseKey()
        val sealed = keyFile.readBytes()
        // Flipping one bit at offset 20, past the 12-byte nonce, alters the sealed key, so the
        // authenticated decryption must fail.
        keyFile.writeBytes(sealed.copyOf().also { it[20] = (it[20].toInt() xor 1).toByte() })
        assertThrows(IllegalStateException::class.java) { KeystoreDatabaseKeyProvider(context).databaseKey() }
        // Twelve bytes are only the nonce, with no sealed key or tag left.
        keyFile.writeBytes(sealed.copyOf(12))
        assertThrows(IllegalStateException::class.java) { KeystoreDatabaseKeyProvider(context).databaseKey() }
        // The truncated file is still there byte for byte, so no new key was written over it.
        assertArrayEquals(sealed.copyOf(12), keyFile.readBytes())
    }
}
