package com.garrevel.core.data

import com.garrevel.core.model.CryptoEngine
import com.garrevel.core.model.Device
import com.garrevel.core.model.EsseError
import com.garrevel.core.model.EsseResult
import com.garrevel.core.model.Profile
import com.garrevel.core.model.dao.DeviceDao
import com.garrevel.core.model.dao.ProfileDao
import com.garrevel.core.model.repository.AuthRepository
import com.garrevel.core.network.SupabaseTables
import com.garrevel.core.network.dto.DeviceDto
import com.garrevel.core.network.dto.ProfileDto
import com.garrevel.core.network.dto.Wire
import com.garrevel.core.network.mapper.toDeviceDto
import com.garrevel.core.network.mapper.toDomain
import com.garrevel.core.network.mapper.toDto
import com.garrevel.core.network.mapper.toPublic
import com.garrevel.core.network.runNetworkCatching
import com.garrevel.crypto.DeviceAliasStore
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.auth.auth
import io.github.jan.supabase.auth.providers.builtin.Email
import io.github.jan.supabase.auth.providers.builtin.OTP
import io.github.jan.supabase.auth.status.SessionStatus
import io.github.jan.supabase.postgrest.from
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Authentification par email/mot-de-passe ou magic link, à travers Supabase Auth. L'appareil
 * s'enregistre avec les clés du CryptoEngine.
 */
@Singleton
class SupabaseAuthRepository @Inject constructor(
    private val profileDao: ProfileDao,
    private val client: SupabaseClient,
    private val deviceDao: DeviceDao,
    private val cryptoEngine: CryptoEngine,
    private val deviceAliasStore: DeviceAliasStore,
) : AuthRepository {

    /**
     * Follows the Supabase session, saved sessions included: null means no user is signed in.
     * Nothing is emitted while a saved session is still loading, so the first value is settled.
     */
    override fun getCurrentUserId(): Flow<String?> = client.auth.sessionStatus
        .filter { it !is SessionStatus.Initializing }
        .map { client.auth.currentUserOrNull()?.id }
        .distinctUntilChanged()

    /** The server creates the profile row from the handle; the session starts at once. */
    override suspend fun signUp(email: String, handle: String, password: CharArray): EsseResult<Profile> =
        runNetworkCatching {
            client.auth.signUpWith(Email) {
                this.email = email
                this.password = String(password)
                data = buildJsonObject { put("handle", handle) }
            }
            cacheProfile()
        }

    override suspend fun signIn(email: String, password: CharArray): EsseResult<Profile> =
        runNetworkCatching {
            client.auth.signInWith(Email) {
                this.email = email
                this.password = String(password)
            }
            cacheProfile()
        }

    override suspend fun signInWithMagicLink(email: String): EsseResult<Unit> =
        runNetworkCatching { client.auth.signInWith(OTP) { this.email = email } }

    /** The local session goes even when the server cannot be told. */
    override suspend fun signOut() {
        if (runNetworkCatching { client.auth.signOut() } is EsseResult.Failure) client.auth.clearSession()
    }

    /**
     * Creates the device's keys, publishes the device (its public keys with it) and a batch of
     * one-time prekeys, then remembers it as this device.
     */
    override suspend fun registerDevice(displayName: String): EsseResult<Device> {
        val userId = client.auth.currentUserOrNull()?.id ?: return EsseResult.Failure(EsseError.Unauthorized)
        return runNetworkCatching {
            val keys = cryptoEngine.createDevice(displayName)
            val device = client.from(SupabaseTables.DEVICE).insert(keys.toDeviceDto(userId, displayName)) { select() }
                .decodeSingle<DeviceDto>().toDomain()
            client.from(SupabaseTables.ONE_TIME_PREKEY).insert(cryptoEngine.generateOneTimePrekeys(ONE_TIME_PREKEYS).map { it.toDto() })
            deviceDao.upsertAll(listOf(device.toPublic()))
            deviceAliasStore.remember(device.id)
            device
        }
    }

    /** The user's devices as the server lists them, revoked ones included, go to the local cache. */
    override suspend fun syncDevices(userId: String): EsseResult<Unit> = runNetworkCatching {
        val devices = client.from(SupabaseTables.DEVICE).select { filter { eq("user_id", userId) } }.decodeList<DeviceDto>()
        deviceDao.upsertAll(devices.map { it.toDomain().toPublic() })
    }

    override suspend fun revokeDevice(deviceId: String): EsseResult<Unit> = runNetworkCatching {
        val revokedAt = System.currentTimeMillis()
        client.from(SupabaseTables.DEVICE).update(buildJsonObject { put("revoked_at", Wire.fromEpochMillis(revokedAt)) }) {
            filter { eq("id", deviceId) }
        }
        deviceDao.markRevoked(deviceId, revokedAt)
    }

    /** Reads the signed-in user's profile and keeps it in the local cache. */
    private suspend fun cacheProfile(): Profile {
        val userId = checkNotNull(client.auth.currentUserOrNull()?.id) { "Aucune session après l'authentification" }
        val profile = client.from(SupabaseTables.PROFILE).select { filter { eq("id", userId) } }.decodeSingle<ProfileDto>().toDomain()
        profileDao.upsertAll(listOf(profile))
        return profile
    }

    private companion object {
        /** One-time prekeys published with a new device. */
        const val ONE_TIME_PREKEYS = 20
    }
}
