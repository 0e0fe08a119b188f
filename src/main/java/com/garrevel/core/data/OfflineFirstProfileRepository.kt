package com.garrevel.core.data

import com.garrevel.core.model.EsseError
import com.garrevel.core.model.EsseResult
import com.garrevel.core.model.Profile
import com.garrevel.core.model.dao.ProfileDao
import com.garrevel.core.model.repository.ProfileRepository
import com.garrevel.core.network.SupabaseTables
import com.garrevel.core.network.dto.ProfileDto
import com.garrevel.core.network.mapper.toDomain
import com.garrevel.core.network.runNetworkCatching
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.auth.auth
import io.github.jan.supabase.postgrest.from
import io.github.jan.supabase.storage.storage
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onStart
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Reads come from the local profile cache, refreshed from the server; updates go to the server
 * and the row it answers is cached.
 */
@Singleton
class OfflineFirstProfileRepository @Inject constructor(
    private val profileDao: ProfileDao,
    private val client: SupabaseClient,
) : ProfileRepository {

    /**
     * Nullable: a userId with no cached profile can emit null. Each collection first refreshes the
     * cache from the server; offline, the cache alone answers.
     */
    override fun observe(userId: String): Flow<Profile?> = profileDao.observeById(userId).onStart {
        runNetworkCatching {
            val profile = client.from(SupabaseTables.PROFILE).select { filter { eq("id", userId) } }.decodeSingle<ProfileDto>()
            profileDao.upsertAll(listOf(profile.toDomain()))
        }
    }

    override suspend fun updateDisplayName(displayName: String): EsseResult<Unit> = update { put("display_name", displayName) }

    override suspend fun updateBio(bio: String): EsseResult<Unit> = update { put("bio", bio) }

    /** The picture goes to the user's folder of the avatars bucket, then the profile points at it. */
    override suspend fun updateAvatar(localPath: String): EsseResult<Unit> {
        val userId = client.auth.currentUserOrNull()?.id ?: return EsseResult.Failure(EsseError.Unauthorized)
        val path = "$userId/avatar." + File(localPath).extension.ifEmpty { "jpg" }
        val uploaded = runNetworkCatching {
            client.storage.from(AVATAR_BUCKET).upload(path, File(localPath).readBytes()) { upsert = true }
        }
        return if (uploaded is EsseResult.Failure) uploaded else update { put("avatar_path", path) }
    }

    private suspend fun update(change: JsonObjectBuilder.() -> Unit): EsseResult<Unit> {
        val userId = client.auth.currentUserOrNull()?.id ?: return EsseResult.Failure(EsseError.Unauthorized)
        return runNetworkCatching {
            val profile = client.from(SupabaseTables.PROFILE).update(buildJsonObject(change)) {
                select()
                filter { eq("id", userId) }
            }.decodeSingle<ProfileDto>()
            profileDao.upsertAll(listOf(profile.toDomain()))
        }
    }

    private companion object {
        const val AVATAR_BUCKET = "avatars"
    }
}
