/*
 * Binds PrivacySettingsPort to DataStorePrivacySettings as one application-wide instance; internal
 * visibility limits direct references to this compilation module, while Hilt still installs it.
 */
package com.garrevel.di

import com.garrevel.feature.settings.domain.PrivacySettingsPort
import com.garrevel.settings.DataStorePrivacySettings
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
internal abstract class PrivacySettingsModule {
    @Binds
    @Singleton
    abstract fun bindPrivacySettingsPort(
        implementation: DataStorePrivacySettings,
    ): PrivacySettingsPort
}
