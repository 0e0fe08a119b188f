/*
 * Builds SupabaseModerationRepository for Dagger from a SupabaseClient provider and a CryptoEngine
 * provider, with no DAO involved. create() wraps the providers. get() resolves the client, then
 * the crypto engine, and passes both to newInstance, which calls the constructor.
 */
package com.garrevel.core.data;

import com.garrevel.core.model.CryptoEngine;
import dagger.internal.Factory;
import dagger.internal.Provider;
import io.github.jan.supabase.SupabaseClient;

public final class SupabaseModerationRepository_Factory implements Factory<SupabaseModerationRepository> {
  private final Provider<SupabaseClient> clientProvider;

  private final Provider<CryptoEngine> cryptoEngineProvider;

  public SupabaseModerationRepository_Factory(Provider<SupabaseClient> clientProvider, Provider<CryptoEngine> cryptoEngineProvider) {
    this.clientProvider = clientProvider;
    this.cryptoEngineProvider = cryptoEngineProvider;
  }

  @Override
  public SupabaseModerationRepository get() {
    // Each call returns a new repository, and the factory holds no state besides the two
    // providers.
    return newInstance(clientProvider.get(), cryptoEngineProvider.get());
  }

  public static SupabaseModerationRepository_Factory create(Provider<SupabaseClient> clientProvider, Provider<CryptoEngine> cryptoEngineProvider) {
    return new SupabaseModerationRepository_Factory(clientProvider, cryptoEngineProvider);
  }

  public static SupabaseModerationRepository newInstance(SupabaseClient client, CryptoEngine cryptoEngine) {
    return new SupabaseModerationRepository(client, cryptoEngine);
  }
}
