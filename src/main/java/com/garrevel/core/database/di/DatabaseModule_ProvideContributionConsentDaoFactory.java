/*
 * Supplies a ContributionConsentDao by resolving an EsseLocalStore and passing it to
 * DatabaseModule.INSTANCE.provideContributionConsentDao. The call goes through the static helper,
 * which both get() and outside callers use. The factory caches nothing between calls.
 */
package com.garrevel.core.database.di;

import com.garrevel.core.database.EsseLocalStore;
import com.garrevel.core.model.dao.ContributionConsentDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class DatabaseModule_ProvideContributionConsentDaoFactory implements Factory<ContributionConsentDao> {
    private final Provider<EsseLocalStore> storeProvider;

    public DatabaseModule_ProvideContributionConsentDaoFactory(Provider<EsseLocalStore> storeProvider) {
        this.storeProvider = storeProvider;
    }

    @Override
    public ContributionConsentDao get() {
        return provideContributionConsentDao(this.storeProvider.get());
    }

    public static DatabaseModule_ProvideContributionConsentDaoFactory create(Provider<EsseLocalStore> storeProvider) {
        return new DatabaseModule_ProvideContributionConsentDaoFactory(storeProvider);
    }

    public static ContributionConsentDao provideContributionConsentDao(EsseLocalStore store) {
        // checkNotNullFromProvides turns a null module result into a NullPointerException, so a
        // null never leaves this method.
        return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideContributionConsentDao(store));
    }
}
