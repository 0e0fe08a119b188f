package com.garrevel.core.data;

import com.garrevel.core.model.dao.ProfileDao;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * The profile DAO is resolved only when get() runs, not at construction.
 */
public final class OfflineFirstProfileRepository_Factory implements Factory<OfflineFirstProfileRepository> {
  private final Provider<ProfileDao> profileDaoProvider;

  public OfflineFirstProfileRepository_Factory(Provider<ProfileDao> profileDaoProvider) {
    this.profileDaoProvider = profileDaoProvider;
  }

  @Override
  public OfflineFirstProfileRepository get() {
    // Every call yields a new repository around the provider's current DAO.
    return newInstance(profileDaoProvider.get());
  }

  public static OfflineFirstProfileRepository_Factory create(
      Provider<ProfileDao> profileDaoProvider) {
    return new OfflineFirstProfileRepository_Factory(profileDaoProvider);
  }

  public static OfflineFirstProfileRepository newInstance(ProfileDao profileDao) {
    return new OfflineFirstProfileRepository(profileDao);
  }
}
