/*
 * Binds ModerationQueuePort to SupabaseModerationQueue, so every class asking for the port shares
 * one application-scoped SupabaseModerationQueue instance.
 */
package com.garrevel.di

import com.garrevel.feature.moderation.domain.ModerationQueuePort
import com.garrevel.moderation.SupabaseModerationQueue
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class ModerationQueueModule {
    @Binds
    @Singleton
    abstract fun bindModerationQueuePort(
        implementation: SupabaseModerationQueue,
    ): ModerationQueuePort
}
