/*
 * Builds SupabaseAuthRepository for Dagger from five providers: ProfileDao, SupabaseClient,
 * DeviceDao, CryptoEngine and DeviceAliasStore. create() returns a factory holding them, get()
 * draws one value from each, and newInstance passes those to the repository constructor. The
 * factory keeps no repository between calls, so each get() yields a new one.
 */
package com.garrevel.core.data;

import com.garrevel.core.model.CryptoEngine;
import com.garrevel.core.model.dao.DeviceDao;
import com.garrevel.core.model.dao.ProfileDao;
import com.garrevel.crypto.DeviceAliasStore;
import dagger.internal.Factory;
import dagger.internal.Provider;
import io.github.jan.supabase.SupabaseClient;

/**
 * Every dependency is resolved lazily, when get() runs.
 */
public final class SupabaseAuthRepository_Factory implements Factory<SupabaseAuthRepository> {
  private final Provider<ProfileDao> profileDaoProvider;

  private final Provider<SupabaseClient> clientProvider;

  private final Provider<DeviceDao> deviceDaoProvider;

  private final Provider<CryptoEngine> cryptoEngineProvider;

  private final Provider<DeviceAliasStore> deviceAliasStoreProvider;

  /**
   * The client comes second, between the two DAOs, and create(), get() and newInstance all keep
   * that same parameter order.
   */
  public SupabaseAuthRepository_Factory(Provider<ProfileDao> profileDaoProvider, Provider<SupabaseClient> clientProvider, Provider<DeviceDao> deviceDaoProvider, Provider<CryptoEngine> cryptoEngineProvider, Provider<DeviceAliasStore> deviceAliasStoreProvider) {
    this.profileDaoProvider = profileDaoProvider;
    this.clientProvider = clientProvider;
    this.deviceDaoProvider = deviceDaoProvider;
    this.cryptoEngineProvider = cryptoEngineProvider;
    this.deviceAliasStoreProvider = deviceAliasStoreProvider;
  }

  @Override
  public SupabaseAuthRepository get() {
    // Arguments are evaluated left to right, so if one provider throws, the providers after it are
    // not reached.
    return newInstance(profileDaoProvider.get(), clientProvider.get(), deviceDaoProvider.get(), cryptoEngineProvider.get(), deviceAliasStoreProvider.get());
  }

  public static SupabaseAuthRepository_Factory create(Provider<ProfileDao> profileDaoProvider, Provider<SupabaseClient> clientProvider, Provider<DeviceDao> deviceDaoProvider, Provider<CryptoEngine> cryptoEngineProvider, Provider<DeviceAliasStore> deviceAliasStoreProvider) {
    return new SupabaseAuthRepository_Factory(profileDaoProvider, clientProvider, deviceDaoProvider, cryptoEngineProvider, deviceAliasStoreProvider);
  }

  /**
   * Entry point for callers already holding all five dependencies.
   */
  public static SupabaseAuthRepository newInstance(ProfileDao profileDao, SupabaseClient client, DeviceDao deviceDao, CryptoEngine cryptoEngine, DeviceAliasStore deviceAliasStore) {
    return new SupabaseAuthRepository(profileDao, client, deviceDao, cryptoEngine, deviceAliasStore);
  }
}
