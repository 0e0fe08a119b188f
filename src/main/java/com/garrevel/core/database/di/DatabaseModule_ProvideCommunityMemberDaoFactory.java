/*
 * Supplies a CommunityMemberDao from an EsseLocalStore: get() takes the store from its provider
 * and calls provideCommunityMemberDao, which delegates to DatabaseModule's INSTANCE. Direct
 * callers of the static method skip only the provider step.
 */
package com.garrevel.core.database.di;

import com.garrevel.core.database.EsseLocalStore;
import com.garrevel.core.model.dao.CommunityMemberDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class DatabaseModule_ProvideCommunityMemberDaoFactory implements Factory<CommunityMemberDao> {
    private final Provider<EsseLocalStore> storeProvider;

    public DatabaseModule_ProvideCommunityMemberDaoFactory(Provider<EsseLocalStore> storeProvider) {
        this.storeProvider = storeProvider;
    }

    @Override
    public CommunityMemberDao get() {
        return provideCommunityMemberDao(this.storeProvider.get());
    }

    public static DatabaseModule_ProvideCommunityMemberDaoFactory create(Provider<EsseLocalStore> storeProvider) {
        return new DatabaseModule_ProvideCommunityMemberDaoFactory(storeProvider);
    }

    public static CommunityMemberDao provideCommunityMemberDao(EsseLocalStore store) {
        // A null DAO from the module raises NullPointerException here, at the point of provision.
        return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideCommunityMemberDao(store));
    }
}
