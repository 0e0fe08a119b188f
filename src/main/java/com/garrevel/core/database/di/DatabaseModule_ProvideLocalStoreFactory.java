/*
 * Builds the EsseLocalStore that the DAO factories in this package take from their store
 * providers, by passing an Android Context and a DatabaseKeyProvider to
 * DatabaseModule.INSTANCE.provideLocalStore. get() resolves both providers and goes through the
 * static provideLocalStore, which applies the null check.
 */
package com.garrevel.core.database.di;

import android.content.Context;

import com.garrevel.core.database.EsseLocalStore;
import com.garrevel.core.database.security.DatabaseKeyProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class DatabaseModule_ProvideLocalStoreFactory implements Factory<EsseLocalStore> {
    private final Provider<Context> contextProvider;
    private final Provider<DatabaseKeyProvider> keyProvider;

    public DatabaseModule_ProvideLocalStoreFactory(Provider<Context> contextProvider, Provider<DatabaseKeyProvider> keyProvider) {
        this.contextProvider = contextProvider;
        this.keyProvider = keyProvider;
    }

    @Override
    public EsseLocalStore get() {
        // The Context is resolved before the key provider.
        return provideLocalStore(this.contextProvider.get(), this.keyProvider.get());
    }

    public static DatabaseModule_ProvideLocalStoreFactory create(Provider<Context> contextProvider, Provider<DatabaseKeyProvider> keyProvider) {
        return new DatabaseModule_ProvideLocalStoreFactory(contextProvider, keyProvider);
    }

    public static EsseLocalStore provideLocalStore(Context context, DatabaseKeyProvider keyProvider) {
        // A null store from the module throws NullPointerException instead of being handed on.
        return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideLocalStore(context, keyProvider));
    }
}
