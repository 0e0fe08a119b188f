/*
 * Supplies a DeviceDao: get() pulls the EsseLocalStore from its provider and calls
 * provideDeviceDao, which asks DatabaseModule.INSTANCE for the DAO.
 */
package com.garrevel.core.database.di;

import com.garrevel.core.database.EsseLocalStore;
import com.garrevel.core.model.dao.DeviceDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class DatabaseModule_ProvideDeviceDaoFactory implements Factory<DeviceDao> {
    private final Provider<EsseLocalStore> storeProvider;

    public DatabaseModule_ProvideDeviceDaoFactory(Provider<EsseLocalStore> storeProvider) {
        this.storeProvider = storeProvider;
    }

    @Override
    public DeviceDao get() {
        // The store is resolved on each call, not once at construction.
        return provideDeviceDao(this.storeProvider.get());
    }

    public static DatabaseModule_ProvideDeviceDaoFactory create(Provider<EsseLocalStore> storeProvider) {
        return new DatabaseModule_ProvideDeviceDaoFactory(storeProvider);
    }

    public static DeviceDao provideDeviceDao(EsseLocalStore store) {
        // A null from the module throws NullPointerException here rather than being injected.
        return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideDeviceDao(store));
    }
}
