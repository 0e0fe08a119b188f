/*
 * Supplies CommunityDirectoryViewModel instances to Dagger: the factory stores one
 * CommunityRepository provider, and get() resolves it and hands the repository to the static
 * newInstance, which calls the view model's constructor.
 */
package com.garrevel.feature.community.directory;

import com.garrevel.core.model.repository.CommunityRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CommunityDirectoryViewModel_Factory implements Factory<CommunityDirectoryViewModel> {
  private final Provider<CommunityRepository> communityRepositoryProvider;

  public CommunityDirectoryViewModel_Factory(
      Provider<CommunityRepository> communityRepositoryProvider) {
    this.communityRepositoryProvider = communityRepositoryProvider;
  }

  @Override
  public CommunityDirectoryViewModel get() {
    // The provider is asked on every call and nothing is cached here, so each get() builds a new
    // view model.
    return newInstance(communityRepositoryProvider.get());
  }

  public static CommunityDirectoryViewModel_Factory create(
      Provider<CommunityRepository> communityRepositoryProvider) {
    return new CommunityDirectoryViewModel_Factory(communityRepositoryProvider);
  }

  public static CommunityDirectoryViewModel newInstance(CommunityRepository communityRepository) {
    return new CommunityDirectoryViewModel(communityRepository);
  }
}
