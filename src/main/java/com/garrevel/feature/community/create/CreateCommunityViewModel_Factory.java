/*
 * Supplies CreateCommunityViewModel instances to Dagger: the factory stores one
 * CommunityRepository provider, and get() resolves it and hands the repository to the static
 * newInstance, which calls the view model's constructor.
 */
package com.garrevel.feature.community.create;

import com.garrevel.core.model.repository.CommunityRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CreateCommunityViewModel_Factory implements Factory<CreateCommunityViewModel> {
  private final Provider<CommunityRepository> communityRepositoryProvider;

  public CreateCommunityViewModel_Factory(
      Provider<CommunityRepository> communityRepositoryProvider) {
    this.communityRepositoryProvider = communityRepositoryProvider;
  }

  @Override
  public CreateCommunityViewModel get() {
    // The provider is asked on every call and nothing is cached here, so each get() builds a new
    // view model.
    return newInstance(communityRepositoryProvider.get());
  }

  public static CreateCommunityViewModel_Factory create(
      Provider<CommunityRepository> communityRepositoryProvider) {
    return new CreateCommunityViewModel_Factory(communityRepositoryProvider);
  }

  public static CreateCommunityViewModel newInstance(CommunityRepository communityRepository) {
    return new CreateCommunityViewModel(communityRepository);
  }
}
