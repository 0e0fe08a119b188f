/*
 * Supplies a ProfileDao: get() obtains an EsseLocalStore from the provider and hands it to the
 * static provideProfileDao, which calls DatabaseModule.INSTANCE.provideProfileDao.
 */
package com.garrevel.core.database.di;

import com.garrevel.core.database.EsseLocalStore;
import com.garrevel.core.model.dao.ProfileDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class DatabaseModule_ProvideProfileDaoFactory implements Factory<ProfileDao> {
    private final Provider<EsseLocalStore> storeProvider;

    public DatabaseModule_ProvideProfileDaoFactory(Provider<EsseLocalStore> storeProvider) {
        this.storeProvider = storeProvider;
    }

    @Override
    public ProfileDao get() {
        return provideProfileDao(this.storeProvider.get());
    }

    public static DatabaseModule_ProvideProfileDaoFactory create(Provider<EsseLocalStore> storeProvider) {
        return new DatabaseModule_ProvideProfileDaoFactory(storeProvider);
    }

    public static ProfileDao provideProfileDao(EsseLocalStore store) {
        // A null return from the module is turned into a NullPointerException here, so injection
        // fails at provision.
        return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideProfileDao(store));
    }
}
