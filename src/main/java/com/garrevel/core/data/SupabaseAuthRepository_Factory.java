package com.garrevel.core.data;

import com.garrevel.core.model.dao.ProfileDao;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Needs only the profile DAO, resolved lazily when get() runs.
 */
public final class SupabaseAuthRepository_Factory implements Factory<SupabaseAuthRepository> {
  private final Provider<ProfileDao> profileDaoProvider;

  public SupabaseAuthRepository_Factory(Provider<ProfileDao> profileDaoProvider) {
    this.profileDaoProvider = profileDaoProvider;
  }

  @Override
  public SupabaseAuthRepository get() {
    // Each call creates a new repository from the provider's current DAO.
    return newInstance(profileDaoProvider.get());
  }

  public static SupabaseAuthRepository_Factory create(Provider<ProfileDao> profileDaoProvider) {
    return new SupabaseAuthRepository_Factory(profileDaoProvider);
  }

  public static SupabaseAuthRepository newInstance(ProfileDao profileDao) {
    return new SupabaseAuthRepository(profileDao);
  }
}
