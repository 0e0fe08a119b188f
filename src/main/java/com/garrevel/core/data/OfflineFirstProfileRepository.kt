package com.garrevel.core.data

import com.garrevel.core.model.EsseError
import com.garrevel.core.model.EsseResult
import com.garrevel.core.model.Profile
import com.garrevel.core.model.dao.ProfileDao
import com.garrevel.core.model.repository.ProfileRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow

/**
 * Reads come from the local profile cache; every update method returns a Failure and writes
 * nothing.
 */
@Singleton
class OfflineFirstProfileRepository @Inject constructor(
    private val profileDao: ProfileDao,
) : ProfileRepository {

    /**
     * Nullable: a userId with no cached profile can emit null.
     */
    override fun observe(userId: String): Flow<Profile?> = profileDao.observeById(userId)

    override suspend fun updateDisplayName(displayName: String): EsseResult<Unit> {
        return EsseResult.Failure(EsseError.Unexpected("updateDisplayName non implémenté : client Supabase non câblé"))
    }

    override suspend fun updateBio(bio: String): EsseResult<Unit> {
        return EsseResult.Failure(EsseError.Unexpected("updateBio non implémenté : client Supabase non câblé"))
    }

    override suspend fun updateAvatar(localPath: String): EsseResult<Unit> {
        return EsseResult.Failure(EsseError.Unexpected("updateAvatar non implémenté : chiffrement des médias absent"))
    }
}
