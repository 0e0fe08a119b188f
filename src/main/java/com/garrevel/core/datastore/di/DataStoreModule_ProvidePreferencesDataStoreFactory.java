/*
 * Dagger factory for the Preferences DataStore. Each get call takes the Context from its provider
 * and hands it to DataStoreModule.providePreferencesDataStore. The factory keeps no reference to
 * what it built, so every get call runs the module method again.
 */
package com.garrevel.core.datastore.di;

import android.content.Context;
import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class DataStoreModule_ProvidePreferencesDataStoreFactory implements Factory<DataStore<Preferences>> {
    private final Provider<Context> contextProvider;

    public DataStoreModule_ProvidePreferencesDataStoreFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public DataStore<Preferences> get() {
        return providePreferencesDataStore(this.contextProvider.get());
    }

    public static DataStoreModule_ProvidePreferencesDataStoreFactory create(Provider<Context> contextProvider) {
        return new DataStoreModule_ProvidePreferencesDataStoreFactory(contextProvider);
    }

    /**
     * A null return from the module becomes an exception here instead of reaching the caller.
     */
    public static DataStore<Preferences> providePreferencesDataStore(Context context) {
        return Preconditions.checkNotNullFromProvides(DataStoreModule.INSTANCE.providePreferencesDataStore(context));
    }
}
