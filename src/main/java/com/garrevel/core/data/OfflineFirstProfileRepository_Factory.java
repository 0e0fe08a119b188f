/*
 * Builds OfflineFirstProfileRepository for Dagger from a ProfileDao provider and a SupabaseClient
 * provider. create() wraps the two providers in a new factory. get() feeds one value from each
 * into newInstance, which calls the constructor.
 */
package com.garrevel.core.data;

import com.garrevel.core.model.dao.ProfileDao;
import dagger.internal.Factory;
import dagger.internal.Provider;
import io.github.jan.supabase.SupabaseClient;

/**
 * The dependencies are resolved only when get() runs, not at construction.
 */
public final class OfflineFirstProfileRepository_Factory implements Factory<OfflineFirstProfileRepository> {
  private final Provider<ProfileDao> profileDaoProvider;

  private final Provider<SupabaseClient> clientProvider;

  public OfflineFirstProfileRepository_Factory(Provider<ProfileDao> profileDaoProvider, Provider<SupabaseClient> clientProvider) {
    this.profileDaoProvider = profileDaoProvider;
    this.clientProvider = clientProvider;
  }

  @Override
  public OfflineFirstProfileRepository get() {
    // The DAO is resolved before the client, and each call returns a new repository.
    return newInstance(profileDaoProvider.get(), clientProvider.get());
  }

  public static OfflineFirstProfileRepository_Factory create(Provider<ProfileDao> profileDaoProvider, Provider<SupabaseClient> clientProvider) {
    return new OfflineFirstProfileRepository_Factory(profileDaoProvider, clientProvider);
  }

  /**
   * Lets callers that already hold both dependencies skip the providers.
   */
  public static OfflineFirstProfileRepository newInstance(ProfileDao profileDao, SupabaseClient client) {
    return new OfflineFirstProfileRepository(profileDao, client);
  }
}
