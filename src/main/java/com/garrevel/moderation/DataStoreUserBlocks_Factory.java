/*
 * Builds DataStoreUserBlocks from a single EssePreferencesDataSource provider. get resolves the
 * provider on every call and hands the result to newInstance, which invokes the constructor.
 * create wraps a provider in a new factory.
 */
package com.garrevel.moderation;

import com.garrevel.core.datastore.EssePreferencesDataSource;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DataStoreUserBlocks_Factory implements Factory<DataStoreUserBlocks> {
  private final Provider<EssePreferencesDataSource> preferencesProvider;

  public DataStoreUserBlocks_Factory(Provider<EssePreferencesDataSource> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public DataStoreUserBlocks get() {
    // No instance is kept here, so two get calls return two separate DataStoreUserBlocks objects.
    return newInstance(preferencesProvider.get());
  }

  public static DataStoreUserBlocks_Factory create(
      Provider<EssePreferencesDataSource> preferencesProvider) {
    return new DataStoreUserBlocks_Factory(preferencesProvider);
  }

  public static DataStoreUserBlocks newInstance(EssePreferencesDataSource preferences) {
    return new DataStoreUserBlocks(preferences);
  }
}
