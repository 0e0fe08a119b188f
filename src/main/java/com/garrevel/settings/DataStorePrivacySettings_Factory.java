/*
 * Supplies DataStorePrivacySettings objects for dependency injection. Each get call pulls an
 * EssePreferencesDataSource from the held provider and hands it to newInstance, so every call
 * builds a new settings object.
 */
package com.garrevel.settings;

import com.garrevel.core.datastore.EssePreferencesDataSource;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DataStorePrivacySettings_Factory implements Factory<DataStorePrivacySettings> {
  private final Provider<EssePreferencesDataSource> preferencesProvider;

  public DataStorePrivacySettings_Factory(
      Provider<EssePreferencesDataSource> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public DataStorePrivacySettings get() {
    return newInstance(preferencesProvider.get());
  }

  public static DataStorePrivacySettings_Factory create(
      Provider<EssePreferencesDataSource> preferencesProvider) {
    return new DataStorePrivacySettings_Factory(preferencesProvider);
  }

  /**
   * Static path for callers that already hold a preferences data source. It skips the provider and
   * just runs the constructor.
   */
  public static DataStorePrivacySettings newInstance(EssePreferencesDataSource preferences) {
    return new DataStorePrivacySettings(preferences);
  }
}
