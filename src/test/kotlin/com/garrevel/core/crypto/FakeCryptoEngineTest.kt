/*
 * Checks the fake crypto engine's contract. Group sessions share keys only with unrevoked devices.
 * Envelopes decrypt until their session is rotated or the engine locks. Media and prekeys come
 * back with the fields they declare.
 */
package com.garrevel.core.crypto

import com.garrevel.core.model.DevicePublic
import com.garrevel.core.model.EsseError
import com.garrevel.core.model.EsseResult
import com.garrevel.core.model.PlaintextMessage
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

class FakeCryptoEngineTest {
    /**
     * JUnit builds a new instance for each test, so each test starts with a fresh engine.
     */
    private val engine = FakeCryptoEngine()
    private val plaintext = PlaintextMessage(body = "bonjour", frankingNonce = byteArrayOf(1, 2, 3), sentAtClient = 1)

    @Test
    fun envelopesDecryptOnlyWhileTheirSessionIsKnown() = runBlocking<Unit> {
        val device = engine.createDevice("Pixel")
        val revoked = DevicePublic("old", "u1", "Ancien", byteArrayOf(1), byteArrayOf(2), createdAt = 0, revokedAt = 5)
        val current = DevicePublic(device.deviceId, "u1", "Pixel", byteArrayOf(1), byteArrayOf(2), createdAt = 0)
        val session = engine.createGroupSession("r1", listOf(current, revoked))
        // Only the current device gets a share; the revoked one, with revokedAt set, is left out.
        assertEquals(listOf(device.deviceId), session.shares.map { it.targetDeviceId })

        val envelope = engine.encrypt("r1", plaintext)
        assertEquals(device.deviceId, envelope.senderDevice)
        assertEquals(EsseResult.Success(plaintext), engine.decrypt(envelope))

        engine.rotateGroupSession("r1", listOf(current))
        // Rotating replaces the session, so the envelope encrypted under the old one no longer
        // decrypts.
        assertEquals(EsseResult.Failure(EsseError.MissingSessionKey), engine.decrypt(envelope))
        engine.lock()
        // Once the engine is locked, the keystore error is reported instead of the missing
        // session.
        assertEquals(EsseResult.Failure(EsseError.KeystoreUnavailable), engine.decrypt(envelope))
    }

    @Test
    fun mediaAndPrekeysCarryTheirDeclaredFields() = runBlocking<Unit> {
        val device = engine.createDevice("Pixel")
        val media = engine.encryptMedia(byteArrayOf(5, 6, 7))
        // 32 bytes is the length of a SHA-256 digest.
        assertEquals(32, media.sha256.size)
        assertArrayEquals(byteArrayOf(5, 6, 7), engine.decryptMedia(media.ciphertext, media.key, media.nonce))
        val prekeys = engine.generateOneTimePrekeys(2)
        assertEquals(listOf(1, 2), prekeys.map { it.keyId })
        assertEquals(setOf(device.deviceId), prekeys.map { it.deviceId }.toSet())
    }
}
