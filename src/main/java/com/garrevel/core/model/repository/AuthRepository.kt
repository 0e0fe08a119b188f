package com.garrevel.core.model.repository

import com.garrevel.core.model.Device
import com.garrevel.core.model.EsseResult
import com.garrevel.core.model.Profile
import kotlinx.coroutines.flow.Flow

/** Authentification du compte et gestion de ses appareils. */
interface AuthRepository {

    /** Identifiant de l'utilisateur courant (`null` si déconnecté). */
    fun getCurrentUserId(): Flow<String?>

    /** Crée un compte, avec son pseudonyme, et renvoie le profil créé. */
    suspend fun signUp(email: String, handle: String, password: CharArray): EsseResult<Profile>

    /** Connecte un compte existant et renvoie son profil. */
    suspend fun signIn(email: String, password: CharArray): EsseResult<Profile>

    /** Envoie un lien magique de connexion. */
    suspend fun signInWithMagicLink(email: String): EsseResult<Unit>

    /** Déconnecte l'utilisateur courant. */
    suspend fun signOut()

    /** Enregistre cet appareil. */
    suspend fun registerDevice(displayName: String): EsseResult<Device>

    /** Met le cache local au niveau des appareils de [userId] que liste le serveur. */
    suspend fun syncDevices(userId: String): EsseResult<Unit>

    /** Révoque un appareil. */
    suspend fun revokeDevice(deviceId: String): EsseResult<Unit>
}
