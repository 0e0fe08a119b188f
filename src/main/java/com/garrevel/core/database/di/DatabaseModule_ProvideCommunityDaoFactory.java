/*
 * Supplies a CommunityDao: get() resolves the EsseLocalStore and passes it to the static
 * provideCommunityDao, which asks DatabaseModule's single INSTANCE for the DAO. The factory caches
 * nothing itself.
 */
package com.garrevel.core.database.di;

import com.garrevel.core.database.EsseLocalStore;
import com.garrevel.core.model.dao.CommunityDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class DatabaseModule_ProvideCommunityDaoFactory implements Factory<CommunityDao> {
    private final Provider<EsseLocalStore> storeProvider;

    public DatabaseModule_ProvideCommunityDaoFactory(Provider<EsseLocalStore> storeProvider) {
        this.storeProvider = storeProvider;
    }

    @Override
    public CommunityDao get() {
        return provideCommunityDao(this.storeProvider.get());
    }

    public static DatabaseModule_ProvideCommunityDaoFactory create(Provider<EsseLocalStore> storeProvider) {
        return new DatabaseModule_ProvideCommunityDaoFactory(storeProvider);
    }

    public static CommunityDao provideCommunityDao(EsseLocalStore store) {
        // checkNotNullFromProvides rejects a null return with NullPointerException, so injection
        // fails at this point rather than later.
        return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideCommunityDao(store));
    }
}
