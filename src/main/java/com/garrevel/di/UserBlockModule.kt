/*
 * Binds UserBlockPort to DataStoreUserBlocks, giving every injection point the same
 * application-scoped DataStoreUserBlocks instance.
 */
package com.garrevel.di

import com.garrevel.feature.moderation.domain.UserBlockPort
import com.garrevel.moderation.DataStoreUserBlocks
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class UserBlockModule {
    @Binds
    @Singleton
    abstract fun bindUserBlockPort(implementation: DataStoreUserBlocks): UserBlockPort
}
