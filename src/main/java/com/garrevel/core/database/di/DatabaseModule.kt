/*
 * Wires the local store and its DAOs into Hilt's application-wide graph. provideLocalStore builds
 * one EsseLocalStore from the application context and the injected DatabaseKeyProvider. Every DAO
 * provider takes that store as its argument and returns one of its properties, so all DAOs handed
 * out come from the same store instance. Each binding is scoped @Singleton in SingletonComponent,
 * so Hilt calls each provider at most once per component and reuses the result.
 */
package com.garrevel.core.database.di

import android.content.Context
import com.garrevel.core.database.EsseLocalStore
import com.garrevel.core.database.security.DatabaseKeyProvider
import com.garrevel.core.model.dao.AttachmentDao
import com.garrevel.core.model.dao.CommunityDao
import com.garrevel.core.model.dao.CommunityLanguageDao
import com.garrevel.core.model.dao.CommunityMemberDao
import com.garrevel.core.model.dao.ContributionConsentDao
import com.garrevel.core.model.dao.DeviceDao
import com.garrevel.core.model.dao.MessageDao
import com.garrevel.core.model.dao.ProfileDao
import com.garrevel.core.model.dao.ReactionDao
import com.garrevel.core.model.dao.RoomDao
import com.garrevel.core.model.dao.RoomMemberDao
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
internal object DatabaseModule {

    /**
     * The application context is used rather than an activity context, so the singleton store does
     * not keep a shorter-lived component alive.
     */
    @Provides
    @Singleton
    fun provideLocalStore(
        @ApplicationContext context: Context,
        keyProvider: DatabaseKeyProvider,
    ): EsseLocalStore = EsseLocalStore(context, keyProvider)

    /**
     * Each DAO provider depends on the store binding, so the first request for any DAO also
     * creates the store.
     */
    @Provides @Singleton fun provideMessageDao(store: EsseLocalStore): MessageDao = store.messageDao

    @Provides @Singleton fun provideRoomDao(store: EsseLocalStore): RoomDao = store.roomDao

    @Provides @Singleton fun provideRoomMemberDao(store: EsseLocalStore): RoomMemberDao = store.roomMemberDao

    @Provides @Singleton fun provideCommunityDao(store: EsseLocalStore): CommunityDao = store.communityDao

    @Provides @Singleton fun provideCommunityMemberDao(store: EsseLocalStore): CommunityMemberDao = store.communityMemberDao

    @Provides @Singleton fun provideProfileDao(store: EsseLocalStore): ProfileDao = store.profileDao

    @Provides @Singleton fun provideDeviceDao(store: EsseLocalStore): DeviceDao = store.deviceDao

    @Provides @Singleton fun provideAttachmentDao(store: EsseLocalStore): AttachmentDao = store.attachmentDao

    @Provides @Singleton fun provideReactionDao(store: EsseLocalStore): ReactionDao = store.reactionDao

    @Provides @Singleton fun provideContributionConsentDao(store: EsseLocalStore): ContributionConsentDao = store.contributionConsentDao

    @Provides @Singleton fun provideCommunityLanguageDao(store: EsseLocalStore): CommunityLanguageDao = store.communityLanguageDao
}
