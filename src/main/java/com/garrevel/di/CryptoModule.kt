/*
 * Supplies application-wide singletons for the crypto-related interfaces: FakeCryptoEngine as the
 * CryptoEngine, plus the demo implementations for device verification, key backup and recovery
 * phrases. Because every provider is @Singleton in SingletonComponent, all injection points share
 * one instance per application process.
 */
package com.garrevel.di

import com.garrevel.core.crypto.FakeCryptoEngine
import com.garrevel.core.model.CryptoEngine
import com.garrevel.crypto.DeviceAliasStore
import com.garrevel.feature.auth.recovery.RecoveryPhraseBackup
import com.garrevel.feature.settings.domain.DeviceVerificationPort
import com.garrevel.feature.settings.domain.KeyBackupPort
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object CryptoModule {
    @Provides
    @Singleton
    fun provideCryptoEngine(): CryptoEngine = FakeCryptoEngine()

    @Provides
    @Singleton
    fun provideDeviceVerification(deviceAliasStore: DeviceAliasStore): DeviceVerificationPort =
        DemoDeviceVerificationPort(deviceAliasStore)

    @Provides
    @Singleton
    fun provideKeyBackup(): KeyBackupPort = DemoKeyBackupPort()

    @Provides
    @Singleton
    fun provideRecoveryPhraseBackup(): RecoveryPhraseBackup = DemoRecoveryPhraseBackup()
}
