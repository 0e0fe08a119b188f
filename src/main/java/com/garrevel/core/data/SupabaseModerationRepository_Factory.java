package com.garrevel.core.data;

import dagger.internal.Factory;
import dagger.internal.Provider;
import io.github.jan.supabase.SupabaseClient;

public final class SupabaseModerationRepository_Factory implements Factory<SupabaseModerationRepository> {
  private final Provider<SupabaseClient> clientProvider;

  public SupabaseModerationRepository_Factory(Provider<SupabaseClient> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public SupabaseModerationRepository get() {
    return newInstance(clientProvider.get());
  }

  public static SupabaseModerationRepository_Factory create(Provider<SupabaseClient> clientProvider) {
    return new SupabaseModerationRepository_Factory(clientProvider);
  }

  public static SupabaseModerationRepository newInstance(SupabaseClient client) {
    return new SupabaseModerationRepository(client);
  }
}
