/*
 * Builds DeviceListViewModel objects from three providers: the auth repository, the device DAO and
 * the device verification port. The constructor and the static create only store the providers.
 * get resolves each provider and passes the results to newInstance, which calls the view model
 * constructor directly.
 */
package com.garrevel.feature.settings.devices;

import com.garrevel.core.model.dao.DeviceDao;
import com.garrevel.core.model.repository.AuthRepository;
import com.garrevel.feature.settings.domain.DeviceVerificationPort;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DeviceListViewModel_Factory implements Factory<DeviceListViewModel> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<DeviceDao> deviceDaoProvider;

  private final Provider<DeviceVerificationPort> deviceVerificationPortProvider;

  public DeviceListViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<DeviceDao> deviceDaoProvider,
      Provider<DeviceVerificationPort> deviceVerificationPortProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.deviceDaoProvider = deviceDaoProvider;
    this.deviceVerificationPortProvider = deviceVerificationPortProvider;
  }

  @Override
  public DeviceListViewModel get() {
    // Each call asks every provider again and builds a new view model, so this factory holds no
    // instance of its own. Any sharing of the dependencies comes from how the providers themselves
    // are scoped.
    return newInstance(authRepositoryProvider.get(), deviceDaoProvider.get(), deviceVerificationPortProvider.get());
  }

  public static DeviceListViewModel_Factory create(
      Provider<AuthRepository> authRepositoryProvider, Provider<DeviceDao> deviceDaoProvider,
      Provider<DeviceVerificationPort> deviceVerificationPortProvider) {
    return new DeviceListViewModel_Factory(authRepositoryProvider, deviceDaoProvider, deviceVerificationPortProvider);
  }

  public static DeviceListViewModel newInstance(AuthRepository authRepository,
      DeviceDao deviceDao, DeviceVerificationPort deviceVerificationPort) {
    return new DeviceListViewModel(authRepository, deviceDao, deviceVerificationPort);
  }
}
