/*
 * Supplies a ReactionDao by resolving an EsseLocalStore and calling
 * DatabaseModule.INSTANCE.provideReactionDao. The call goes through the static provideReactionDao,
 * which get() and direct callers share.
 */
package com.garrevel.core.database.di;

import com.garrevel.core.database.EsseLocalStore;
import com.garrevel.core.model.dao.ReactionDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class DatabaseModule_ProvideReactionDaoFactory implements Factory<ReactionDao> {
    private final Provider<EsseLocalStore> storeProvider;

    public DatabaseModule_ProvideReactionDaoFactory(Provider<EsseLocalStore> storeProvider) {
        this.storeProvider = storeProvider;
    }

    @Override
    public ReactionDao get() {
        return provideReactionDao(this.storeProvider.get());
    }

    public static DatabaseModule_ProvideReactionDaoFactory create(Provider<EsseLocalStore> storeProvider) {
        return new DatabaseModule_ProvideReactionDaoFactory(storeProvider);
    }

    public static ReactionDao provideReactionDao(EsseLocalStore store) {
        // The null check throws NullPointerException if the module returns null, so this method
        // returns only a non-null DAO.
        return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideReactionDao(store));
    }
}
