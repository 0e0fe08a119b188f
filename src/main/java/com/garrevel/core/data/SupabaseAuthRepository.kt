package com.garrevel.core.data

import com.garrevel.core.model.Device
import com.garrevel.core.model.EsseError
import com.garrevel.core.model.EsseResult
import com.garrevel.core.model.Profile
import com.garrevel.core.model.dao.ProfileDao
import com.garrevel.core.model.repository.AuthRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Authentification par email/mot-de-passe ou magic link.
 */
@Singleton
class SupabaseAuthRepository @Inject constructor(
    private val profileDao: ProfileDao,
) : AuthRepository {

    /**
     * Null means no user is signed in, and the state starts there.
     */
    private val currentUserIdState = MutableStateFlow<String?>(null)
    /**
     * Read-only view, so only this class can change the id. Collectors get the current value at
     * once, then only values that differ from the last one.
     */
    override fun getCurrentUserId(): Flow<String?> = currentUserIdState.asStateFlow()

    override suspend fun signUp(email: String, password: CharArray): EsseResult<Profile> =
        EsseResult.Failure(
            EsseError.Unexpected("signUp non implémenté : origine du `handle` non spécifiée"),
        )

    override suspend fun signIn(email: String, password: CharArray): EsseResult<Profile> =
        EsseResult.Failure(EsseError.Unexpected("signIn non implémenté : client Supabase non câblé"))

    override suspend fun signInWithMagicLink(email: String): EsseResult<Unit> =
        EsseResult.Failure(
            EsseError.Unexpected("signInWithMagicLink non implémenté : client non câblé"),
        )

    /**
     * Clears the id locally only. If it is already null, StateFlow emits nothing new, so
     * collectors see no repeat sign-out.
     */
    override suspend fun signOut() {
        currentUserIdState.value = null
    }

    override suspend fun registerDevice(displayName: String): EsseResult<Device> =
        EsseResult.Failure(
            EsseError.Unexpected("registerDevice non implémenté : moteur crypto absent"),
        )

    override suspend fun revokeDevice(deviceId: String): EsseResult<Unit> =
        EsseResult.Failure(
            EsseError.Unexpected("revokeDevice non implémenté : rotation de session à définir"),
        )
}
