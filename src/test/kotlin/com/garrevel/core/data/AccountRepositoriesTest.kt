/*
 * Drives the auth and profile repositories against the test app's server and a real local store.
 * It covers sign-up and sign-out, profile edits reaching both the server row and the cache, and
 * device registration and revocation. Each test opens the store before it runs and closes it
 * after. The device alias store is shared by every repository and by the assertions.
 */
package com.garrevel.core.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.garrevel.core.crypto.FakeCryptoEngine
import com.garrevel.core.database.EsseLocalStore
import com.garrevel.core.model.EsseResult
import com.garrevel.core.model.Profile
import com.garrevel.crypto.DeviceAliasStore
import com.garrevel.crypto.KeystoreDatabaseKeyProvider
import com.garrevel.di.NetworkModule
import com.garrevel.stubs.supabase.text
import com.garrevel.testing.EsseApp
import java.io.File
import kotlinx.coroutines.flow.first
import com.garrevel.testing.whileAppRuns
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The account repositories as the app builds them, against the backend stand-in. */
@RunWith(AndroidJUnit4::class)
class AccountRepositoriesTest {
    @get:Rule val app = EsseApp()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var store: EsseLocalStore
    /**
     * One alias store serves the whole test, so assertions can read the device id that the
     * repository records.
     */
    private val aliases = DeviceAliasStore()

    private fun authRepository() = SupabaseAuthRepository(store.profileDao, NetworkModule.provideSupabaseClient(), store.deviceDao, FakeCryptoEngine(), aliases)

    /**
     * Unwraps a success or fails the test with the result's text, so a Failure shows its error.
     */
    private fun <T> EsseResult<T>.value(): T = (this as? EsseResult.Success)?.value ?: throw AssertionError(toString())

    @Before
    fun open() {
        store = EsseLocalStore(context, KeystoreDatabaseKeyProvider(context))
    }

    @After
    fun close() = store.close()

    @Test
    fun theCurrentUserFollowsTheSessionUntilSignOut() = whileAppRuns<Unit> {
        val auth = authRepository()
        val me = auth.signUp("dan@esse.test", "dan", "motdepasse".toCharArray()).value()
        // Sign-up also caches the new profile locally.
        assertEquals(me, store.profileDao.findById(me.id))
        assertEquals(me.id, auth.getCurrentUserId().first())
        auth.signOut()
        // After sign-out, the current-user flow's first value is null.
        assertNull(auth.getCurrentUserId().first())
    }

    @Test
    fun profileChangesReachTheServerAndTheCache() = whileAppRuns<Unit> {
        val client = NetworkModule.provideSupabaseClient()
        // One client is built and handed to both repositories, where authRepository() would build
        // a fresh one.
        val me = SupabaseAuthRepository(store.profileDao, client, store.deviceDao, FakeCryptoEngine(), aliases)
            .signUp("eve@esse.test", "eve", "motdepasse".toCharArray()).value()
        val profiles = OfflineFirstProfileRepository(store.profileDao, client)
        profiles.updateDisplayName("Ève").value()
        profiles.updateBio("Jardinière").value()
        val picture = File(context.cacheDir, "moi.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        profiles.updateAvatar(picture.path).value()

        val row = app.server.database.find("profile", "id" to me.id)!!
        // The server keeps the avatar under the user's id as avatar.png, whatever the local file
        // was called.
        assertEquals(listOf("Ève", "Jardinière", "${me.id}/avatar.png"), listOf("display_name", "bio", "avatar_path").map { row.text(it) })
        val expected = Profile(me.id, "eve", "Ève", "${me.id}/avatar.png", "Jardinière", me.createdAt)
        assertEquals(expected, store.profileDao.findById(me.id))
        // observe refreshes the cache from the server: a change made elsewhere shows.
        row["bio"] = kotlinx.serialization.json.JsonPrimitive("Apicultrice")
        // first waits for an emission carrying the changed bio rather than taking the first cached
        // value.
        assertEquals("Apicultrice", profiles.observe(me.id).first { it?.bio == "Apicultrice" }?.bio)
    }

    @Test
    fun aRegisteredDeviceIsRememberedAndARevokedOneMarkedEverywhere() = whileAppRuns<Unit> {
        val auth = authRepository()
        val me = auth.signUp("finn@esse.test", "finn", "motdepasse".toCharArray()).value()
        val device = auth.registerDevice("Pixel").value()
        // Registering records the new device as the current device in the alias store.
        assertEquals(device.id, aliases.currentDeviceId())
        assertEquals(listOf(device.id), store.deviceDao.findByUser(me.id).map { it.id })

        auth.revokeDevice(device.id).value()
        // Revocation stamps revoked_at on the server row and revokedAt on the cached device.
        assertNotNull(app.server.database.find("device", "id" to device.id)!!.text("revoked_at"))
        assertNotNull(store.deviceDao.findByUser(me.id).single().revokedAt)
    }
}
