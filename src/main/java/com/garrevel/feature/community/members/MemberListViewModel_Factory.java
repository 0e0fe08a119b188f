/*
 * Builds MemberListViewModel instances from three providers: a community repository, an auth
 * repository and a SavedStateHandle. The constructor only stores the providers. Each get() call
 * reads them and hands the results to newInstance. create() and the constructor build the same
 * factory.
 */
package com.garrevel.feature.community.members;

import androidx.lifecycle.SavedStateHandle;

import com.garrevel.core.model.repository.AuthRepository;
import com.garrevel.core.model.repository.CommunityRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class MemberListViewModel_Factory implements Factory<MemberListViewModel> {
  private final Provider<CommunityRepository> communityRepositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public MemberListViewModel_Factory(
      Provider<CommunityRepository> communityRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.communityRepositoryProvider = communityRepositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public MemberListViewModel get() {
    // The providers are read in parameter order, and every call builds a new view model; nothing
    // is cached in this factory.
    return newInstance(communityRepositoryProvider.get(), authRepositoryProvider.get(), savedStateHandleProvider.get());
  }

  public static MemberListViewModel_Factory create(
      Provider<CommunityRepository> communityRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new MemberListViewModel_Factory(communityRepositoryProvider, authRepositoryProvider, savedStateHandleProvider);
  }

  // Static, so code that already holds the three dependencies can build the view model without a
  // factory instance.
  public static MemberListViewModel newInstance(CommunityRepository communityRepository,
      AuthRepository authRepository, SavedStateHandle savedStateHandle) {
    return new MemberListViewModel(communityRepository, authRepository, savedStateHandle);
  }
}
