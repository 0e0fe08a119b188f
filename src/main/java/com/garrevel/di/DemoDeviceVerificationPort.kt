package com.garrevel.di

import com.garrevel.core.model.EsseResult
import com.garrevel.crypto.DeviceAliasStore
import com.garrevel.feature.settings.domain.DeviceVerificationPort
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf

/** Vérification d'appareil de la maquette : seules les observations répondent, le reste exige vodozemac. */
internal class DemoDeviceVerificationPort(
    private val deviceAliasStore: DeviceAliasStore,
) : DeviceVerificationPort {
    /**
     * Emits one empty set and completes, so no device ever shows as verified. The current device
     * id is the one this device registered under; nothing is emitted before it is registered.
     */
    override fun observeVerifiedDeviceIds(): Flow<Set<String>> = flowOf(emptySet())

    override fun observeCurrentDeviceId(): Flow<String> = flow { deviceAliasStore.currentDeviceId()?.let { emit(it) } }

    override suspend fun securityNumber(deviceId: String): EsseResult<String> =
        TODO("Vérification d'appareil : exige vodozemac (maquette demo)")

    override suspend fun markVerified(deviceId: String): EsseResult<Unit> =
        TODO("Marquage de vérification : exige vodozemac (maquette demo)")
}
