/*
 * Tells Hilt which class to hand out for each repository interface, for the lifetime of the app's
 * singleton component. Every method is a @Binds mapping from an interface to one implementation,
 * so Dagger builds that class through its @Inject constructor and callers only ever see the
 * interface. Adding a repository means adding an interface, an injectable class and one more
 * mapping here.
 */
package com.garrevel.core.data.di

import com.garrevel.core.data.OfflineFirstAttachmentRepository
import com.garrevel.core.data.OfflineFirstCommunityRepository
import com.garrevel.core.data.OfflineFirstContributionRepository
import com.garrevel.core.data.OfflineFirstMessageRepository
import com.garrevel.core.data.OfflineFirstProfileRepository
import com.garrevel.core.data.OfflineFirstRoomRepository
import com.garrevel.core.data.SupabaseAuthRepository
import com.garrevel.core.data.SupabaseModerationRepository
import com.garrevel.core.model.repository.AttachmentRepository
import com.garrevel.core.model.repository.AuthRepository
import com.garrevel.core.model.repository.CommunityRepository
import com.garrevel.core.model.repository.ContributionRepository
import com.garrevel.core.model.repository.MessageRepository
import com.garrevel.core.model.repository.ModerationRepository
import com.garrevel.core.model.repository.ProfileRepository
import com.garrevel.core.model.repository.RoomRepository
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * Installing in SingletonComponent lets these bindings be injected anywhere that component
 * reaches.
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class DataModule {

    @Binds @Singleton
    abstract fun bindAuthRepository(impl: SupabaseAuthRepository): AuthRepository

    @Binds @Singleton
    abstract fun bindProfileRepository(impl: OfflineFirstProfileRepository): ProfileRepository

    @Binds @Singleton
    abstract fun bindRoomRepository(impl: OfflineFirstRoomRepository): RoomRepository

    @Binds @Singleton
    abstract fun bindMessageRepository(impl: OfflineFirstMessageRepository): MessageRepository

    @Binds @Singleton
    abstract fun bindAttachmentRepository(impl: OfflineFirstAttachmentRepository): AttachmentRepository

    @Binds @Singleton
    abstract fun bindCommunityRepository(impl: OfflineFirstCommunityRepository): CommunityRepository

    @Binds @Singleton
    abstract fun bindContributionRepository(
        impl: OfflineFirstContributionRepository,
    ): ContributionRepository

    /**
     * This implementation keeps no local state: reporting goes through a server function and
     * muting updates the community member row directly.
     */
    @Binds @Singleton
    abstract fun bindModerationRepository(impl: SupabaseModerationRepository): ModerationRepository
}
