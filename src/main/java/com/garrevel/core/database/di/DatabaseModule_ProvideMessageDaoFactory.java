/*
 * Supplies a MessageDao by resolving an EsseLocalStore and delegating to
 * DatabaseModule.INSTANCE.provideMessageDao. The call goes through the static provideMessageDao,
 * which get() and direct callers share.
 */
package com.garrevel.core.database.di;

import com.garrevel.core.database.EsseLocalStore;
import com.garrevel.core.model.dao.MessageDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class DatabaseModule_ProvideMessageDaoFactory implements Factory<MessageDao> {
    private final Provider<EsseLocalStore> storeProvider;

    public DatabaseModule_ProvideMessageDaoFactory(Provider<EsseLocalStore> storeProvider) {
        this.storeProvider = storeProvider;
    }

    @Override
    public MessageDao get() {
        // The store comes from its provider on each call.
        return provideMessageDao(this.storeProvider.get());
    }

    public static DatabaseModule_ProvideMessageDaoFactory create(Provider<EsseLocalStore> storeProvider) {
        return new DatabaseModule_ProvideMessageDaoFactory(storeProvider);
    }

    public static MessageDao provideMessageDao(EsseLocalStore store) {
        // checkNotNullFromProvides throws NullPointerException on a null module result, so no null
        // DAO is returned.
        return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideMessageDao(store));
    }
}
