/*
 * Builds SupabaseFcmTokenPublisher from a Supabase client and a DeviceAliasStore. The constructor
 * or create stores the two providers. get resolves both, client first, and passes them to
 * newInstance, which calls the publisher constructor.
 */
package com.garrevel.push;

import com.garrevel.crypto.DeviceAliasStore;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.github.jan.supabase.SupabaseClient;

public final class SupabaseFcmTokenPublisher_Factory implements Factory<SupabaseFcmTokenPublisher> {
  private final Provider<SupabaseClient> clientProvider;

  private final Provider<DeviceAliasStore> deviceAliasStoreProvider;

  public SupabaseFcmTokenPublisher_Factory(Provider<SupabaseClient> clientProvider,
      Provider<DeviceAliasStore> deviceAliasStoreProvider) {
    this.clientProvider = clientProvider;
    this.deviceAliasStoreProvider = deviceAliasStoreProvider;
  }

  @Override
  public SupabaseFcmTokenPublisher get() {
    // Nothing is cached here, so each call returns a new publisher built from whatever the
    // providers yield at that moment.
    return newInstance(clientProvider.get(), deviceAliasStoreProvider.get());
  }

  public static SupabaseFcmTokenPublisher_Factory create(Provider<SupabaseClient> clientProvider,
      Provider<DeviceAliasStore> deviceAliasStoreProvider) {
    return new SupabaseFcmTokenPublisher_Factory(clientProvider, deviceAliasStoreProvider);
  }

  public static SupabaseFcmTokenPublisher newInstance(SupabaseClient client,
      DeviceAliasStore deviceAliasStore) {
    return new SupabaseFcmTokenPublisher(client, deviceAliasStore);
  }
}
