/*
 * Fills MainActivity's keyringUnlocker field from a provider, through injectMembers or the static
 * injectKeyringUnlocker.
 */
package com.garrevel;

import com.garrevel.crypto.KeyringUnlocker;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<KeyringUnlocker> keyringUnlockerProvider;

  public MainActivity_MembersInjector(Provider<KeyringUnlocker> keyringUnlockerProvider) {
    this.keyringUnlockerProvider = keyringUnlockerProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<KeyringUnlocker> keyringUnlockerProvider) {
    return new MainActivity_MembersInjector(keyringUnlockerProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Calls get() on each injection, so which instance is written depends on how the provider is
    // scoped.
    injectKeyringUnlocker(instance, keyringUnlockerProvider.get());
  }

  public static void injectKeyringUnlocker(MainActivity instance,
      KeyringUnlocker keyringUnlocker) {
    // A direct field write, so keyringUnlocker must not be private.
    instance.keyringUnlocker = keyringUnlocker;
  }
}
