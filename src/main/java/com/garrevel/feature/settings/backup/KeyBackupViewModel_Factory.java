/*
 * Creates KeyBackupViewModel instances for Dagger by pulling a KeyBackupPort from its stored
 * provider and passing it to the constructor through newInstance.
 */
package com.garrevel.feature.settings.backup;

import com.garrevel.feature.settings.domain.KeyBackupPort;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class KeyBackupViewModel_Factory implements Factory<KeyBackupViewModel> {
  private final Provider<KeyBackupPort> keyBackupPortProvider;

  public KeyBackupViewModel_Factory(Provider<KeyBackupPort> keyBackupPortProvider) {
    this.keyBackupPortProvider = keyBackupPortProvider;
  }

  /**
   * Calls the provider on each call and constructs anew, so each get returns a new view model.
   */
  @Override
  public KeyBackupViewModel get() {
    return newInstance(keyBackupPortProvider.get());
  }

  /**
   * Stores the provider without resolving it.
   */
  public static KeyBackupViewModel_Factory create(
      Provider<KeyBackupPort> keyBackupPortProvider) {
    return new KeyBackupViewModel_Factory(keyBackupPortProvider);
  }

  /**
   * Lets callers that already hold a port build the view model with no provider.
   */
  public static KeyBackupViewModel newInstance(KeyBackupPort keyBackupPort) {
    return new KeyBackupViewModel(keyBackupPort);
  }
}
