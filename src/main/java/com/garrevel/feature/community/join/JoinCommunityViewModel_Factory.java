/*
 * Supplies JoinCommunityViewModel instances to Dagger from two providers, one for
 * CommunityRepository and one for SavedStateHandle; get() resolves both and passes them to the
 * static newInstance, which calls the view model's constructor.
 */
package com.garrevel.feature.community.join;

import androidx.lifecycle.SavedStateHandle;

import com.garrevel.core.model.repository.CommunityRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class JoinCommunityViewModel_Factory implements Factory<JoinCommunityViewModel> {
  private final Provider<CommunityRepository> communityRepositoryProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public JoinCommunityViewModel_Factory(Provider<CommunityRepository> communityRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.communityRepositoryProvider = communityRepositoryProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public JoinCommunityViewModel get() {
    // Both providers are asked on every call, repository first, so each get() builds a new view
    // model from fresh lookups.
    return newInstance(communityRepositoryProvider.get(), savedStateHandleProvider.get());
  }

  /**
   * Only stores the two providers; nothing is resolved until get() is called.
   */
  public static JoinCommunityViewModel_Factory create(
      Provider<CommunityRepository> communityRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new JoinCommunityViewModel_Factory(communityRepositoryProvider, savedStateHandleProvider);
  }

  public static JoinCommunityViewModel newInstance(CommunityRepository communityRepository,
      SavedStateHandle savedStateHandle) {
    return new JoinCommunityViewModel(communityRepository, savedStateHandle);
  }
}
