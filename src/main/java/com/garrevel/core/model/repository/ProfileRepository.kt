package com.garrevel.core.model.repository

import com.garrevel.core.model.EsseResult
import com.garrevel.core.model.Profile
import kotlinx.coroutines.flow.Flow

/** Profil de l'utilisateur. */
interface ProfileRepository {
    /** Profil réactif d'un utilisateur. */
    fun observe(userId: String): Flow<Profile?>

    /** Met à jour le nom affiché. */
    suspend fun updateDisplayName(displayName: String): EsseResult<Unit>

    /** Met à jour la bio. */
    suspend fun updateBio(bio: String): EsseResult<Unit>

    /** Met à jour l'avatar à partir d'un fichier local. */
    suspend fun updateAvatar(localPath: String): EsseResult<Unit>
}
