/*
 * Builds DeviceSetupViewModel objects for Dagger: the factory keeps an AuthRepository provider,
 * and each get call pulls a repository from it and hands it to the static newInstance, which runs
 * the constructor.
 */
package com.garrevel.feature.auth.device;

import com.garrevel.core.model.repository.AuthRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DeviceSetupViewModel_Factory implements Factory<DeviceSetupViewModel> {
  private final Provider<AuthRepository> authRepositoryProvider;

  public DeviceSetupViewModel_Factory(Provider<AuthRepository> authRepositoryProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
  }

  @Override
  public DeviceSetupViewModel get() {
    // The provider is asked again on every call, so whether two view models share one repository
    // depends on how AuthRepository is scoped.
    return newInstance(authRepositoryProvider.get());
  }

  public static DeviceSetupViewModel_Factory create(
      Provider<AuthRepository> authRepositoryProvider) {
    return new DeviceSetupViewModel_Factory(authRepositoryProvider);
  }

  public static DeviceSetupViewModel newInstance(AuthRepository authRepository) {
    return new DeviceSetupViewModel(authRepository);
  }
}
