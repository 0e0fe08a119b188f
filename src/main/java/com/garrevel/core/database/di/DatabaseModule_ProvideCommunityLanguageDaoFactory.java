/*
 * Supplies a CommunityLanguageDao by resolving an EsseLocalStore and delegating to
 * DatabaseModule.INSTANCE.provideCommunityLanguageDao. create() stores only the store provider,
 * and get() resolves it on every call and goes through the static method below.
 */
package com.garrevel.core.database.di;

import com.garrevel.core.database.EsseLocalStore;
import com.garrevel.core.model.dao.CommunityLanguageDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class DatabaseModule_ProvideCommunityLanguageDaoFactory implements Factory<CommunityLanguageDao> {
    private final Provider<EsseLocalStore> storeProvider;

    public DatabaseModule_ProvideCommunityLanguageDaoFactory(Provider<EsseLocalStore> storeProvider) {
        this.storeProvider = storeProvider;
    }

    @Override
    public CommunityLanguageDao get() {
        return provideCommunityLanguageDao(this.storeProvider.get());
    }

    public static DatabaseModule_ProvideCommunityLanguageDaoFactory create(Provider<EsseLocalStore> storeProvider) {
        return new DatabaseModule_ProvideCommunityLanguageDaoFactory(storeProvider);
    }

    public static CommunityLanguageDao provideCommunityLanguageDao(EsseLocalStore store) {
        // The module result is checked for null, and a null throws NullPointerException, so
        // callers never receive a null DAO from here.
        return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideCommunityLanguageDao(store));
    }
}
