/*
 * Builds SignUpViewModel objects for Dagger from two providers, one for AuthRepository and one for
 * ProfileRepository. The constructor and create only store the providers. get resolves both and
 * passes them to newInstance, which calls the view model constructor.
 */
package com.garrevel.feature.auth.signup;

import com.garrevel.core.model.repository.AuthRepository;
import com.garrevel.core.model.repository.ProfileRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SignUpViewModel_Factory implements Factory<SignUpViewModel> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  public SignUpViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
  }

  @Override
  public SignUpViewModel get() {
    // Java evaluates arguments left to right, so AuthRepository is resolved before
    // ProfileRepository on every call. Neither result is cached between calls.
    return newInstance(authRepositoryProvider.get(), profileRepositoryProvider.get());
  }

  public static SignUpViewModel_Factory create(Provider<AuthRepository> authRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider) {
    return new SignUpViewModel_Factory(authRepositoryProvider, profileRepositoryProvider);
  }

  /**
   * Builds the view model straight from ready dependencies. The parameter order must match
   * SignUpViewModel's constructor.
   */
  public static SignUpViewModel newInstance(AuthRepository authRepository,
      ProfileRepository profileRepository) {
    return new SignUpViewModel(authRepository, profileRepository);
  }
}
