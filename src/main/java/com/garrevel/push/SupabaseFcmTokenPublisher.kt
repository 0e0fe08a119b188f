/*
 * Writes this device's push token into its row of the device table, found by the id that the alias
 * store holds.
 */
package com.garrevel.push

import com.garrevel.core.model.EsseError
import com.garrevel.core.model.EsseResult
import com.garrevel.core.network.SupabaseTables
import com.garrevel.core.network.runNetworkCatching
import com.garrevel.crypto.DeviceAliasStore
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.postgrest.from
import javax.inject.Inject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** Publie le jeton de push de l'appareil courant, dans la colonne push_token de sa ligne device. */
class SupabaseFcmTokenPublisher @Inject constructor(
    private val client: SupabaseClient,
    private val deviceAliasStore: DeviceAliasStore,
) : FcmTokenPort {

    override suspend fun publishToken(token: String): EsseResult<Unit> {
        // With no current device id there is no row to update, so it fails as Unauthorized without
        // any network call.
        val deviceId = deviceAliasStore.currentDeviceId() ?: return EsseResult.Failure(EsseError.Unauthorized)
        return runNetworkCatching {
            client.from(SupabaseTables.DEVICE).update(buildJsonObject { put("push_token", token) }) {
                // Only the row whose id matches is updated.
                filter { eq("id", deviceId) }
            }
            Unit
        }
    }
}
