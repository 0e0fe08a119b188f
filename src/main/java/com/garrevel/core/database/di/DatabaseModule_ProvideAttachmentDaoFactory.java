/*
 * Supplies an AttachmentDao by taking an EsseLocalStore from its provider and handing it to
 * DatabaseModule.INSTANCE.provideAttachmentDao. get() routes through the static
 * provideAttachmentDao, so direct callers get the same null check.
 */
package com.garrevel.core.database.di;

import com.garrevel.core.database.EsseLocalStore;
import com.garrevel.core.model.dao.AttachmentDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class DatabaseModule_ProvideAttachmentDaoFactory implements Factory<AttachmentDao> {
    private final Provider<EsseLocalStore> storeProvider;

    public DatabaseModule_ProvideAttachmentDaoFactory(Provider<EsseLocalStore> storeProvider) {
        this.storeProvider = storeProvider;
    }

    @Override
    public AttachmentDao get() {
        return provideAttachmentDao(this.storeProvider.get());
    }

    public static DatabaseModule_ProvideAttachmentDaoFactory create(Provider<EsseLocalStore> storeProvider) {
        return new DatabaseModule_ProvideAttachmentDaoFactory(storeProvider);
    }

    public static AttachmentDao provideAttachmentDao(EsseLocalStore store) {
        // A null from the module throws NullPointerException here instead of reaching injection
        // sites.
        return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideAttachmentDao(store));
    }
}
