/*
 * Supplies RoomDao to Dagger by asking DatabaseModule for the DAO of the EsseLocalStore that it
 * gets from its provider.
 */
package com.garrevel.core.database.di;

import com.garrevel.core.database.EsseLocalStore;
import com.garrevel.core.model.dao.RoomDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class DatabaseModule_ProvideRoomDaoFactory implements Factory<RoomDao> {
    private final Provider<EsseLocalStore> storeProvider;

    public DatabaseModule_ProvideRoomDaoFactory(Provider<EsseLocalStore> storeProvider) {
        this.storeProvider = storeProvider;
    }

    @Override
    public RoomDao get() {
        // The store is fetched on each get(), so the store's provider decides whether the same
        // store is reused.
        return provideRoomDao(this.storeProvider.get());
    }

    public static DatabaseModule_ProvideRoomDaoFactory create(Provider<EsseLocalStore> storeProvider) {
        return new DatabaseModule_ProvideRoomDaoFactory(storeProvider);
    }

    public static RoomDao provideRoomDao(EsseLocalStore store) {
        // checkNotNullFromProvides throws if the module returns null.
        return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideRoomDao(store));
    }
}
