/*
 * Dagger factory for RoomMemberDao. Each get call pulls an EsseLocalStore from its provider and
 * asks DatabaseModule for the DAO built from that store. The factory caches nothing, so every get
 * repeats both steps.
 */
package com.garrevel.core.database.di;

import com.garrevel.core.database.EsseLocalStore;
import com.garrevel.core.model.dao.RoomMemberDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class DatabaseModule_ProvideRoomMemberDaoFactory implements Factory<RoomMemberDao> {
    private final Provider<EsseLocalStore> storeProvider;

    public DatabaseModule_ProvideRoomMemberDaoFactory(Provider<EsseLocalStore> storeProvider) {
        this.storeProvider = storeProvider;
    }

    @Override
    public RoomMemberDao get() {
        return provideRoomMemberDao(this.storeProvider.get());
    }

    public static DatabaseModule_ProvideRoomMemberDaoFactory create(Provider<EsseLocalStore> storeProvider) {
        return new DatabaseModule_ProvideRoomMemberDaoFactory(storeProvider);
    }

    /**
     * checkNotNullFromProvides throws if the module returns null, so callers never receive a null
     * DAO.
     */
    public static RoomMemberDao provideRoomMemberDao(EsseLocalStore store) {
        return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideRoomMemberDao(store));
    }
}
