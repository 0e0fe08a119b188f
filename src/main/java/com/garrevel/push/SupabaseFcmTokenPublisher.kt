package com.garrevel.push

import com.garrevel.core.model.EsseError
import com.garrevel.core.model.EsseResult
import com.garrevel.crypto.DeviceAliasStore
import io.github.jan.supabase.SupabaseClient
import javax.inject.Inject

/** Publie le jeton de push de l'appareil courant. */
class SupabaseFcmTokenPublisher @Inject constructor(
    private val client: SupabaseClient,
    private val deviceAliasStore: DeviceAliasStore,
) : FcmTokenPort {

    override suspend fun publishToken(token: String): EsseResult<Unit> =
        EsseResult.Failure(EsseError.Unexpected("publishToken non implémenté : colonne du jeton à définir"))
}
