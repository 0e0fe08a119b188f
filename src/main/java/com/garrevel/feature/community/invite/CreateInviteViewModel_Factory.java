/*
 * Supplies CreateInviteViewModel instances to Dagger from two providers, one for
 * CommunityRepository and one for SavedStateHandle; get() resolves both and passes them to the
 * static newInstance, which calls the view model's constructor.
 */
package com.garrevel.feature.community.invite;

import androidx.lifecycle.SavedStateHandle;

import com.garrevel.core.model.repository.CommunityRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CreateInviteViewModel_Factory implements Factory<CreateInviteViewModel> {
  private final Provider<CommunityRepository> communityRepositoryProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public CreateInviteViewModel_Factory(Provider<CommunityRepository> communityRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.communityRepositoryProvider = communityRepositoryProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public CreateInviteViewModel get() {
    // Both providers are asked on every call, repository first, so each get() builds a new view
    // model from fresh lookups.
    return newInstance(communityRepositoryProvider.get(), savedStateHandleProvider.get());
  }

  /**
   * Only stores the two providers; nothing is resolved until get() is called.
   */
  public static CreateInviteViewModel_Factory create(
      Provider<CommunityRepository> communityRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new CreateInviteViewModel_Factory(communityRepositoryProvider, savedStateHandleProvider);
  }

  public static CreateInviteViewModel newInstance(CommunityRepository communityRepository,
      SavedStateHandle savedStateHandle) {
    return new CreateInviteViewModel(communityRepository, savedStateHandle);
  }
}
