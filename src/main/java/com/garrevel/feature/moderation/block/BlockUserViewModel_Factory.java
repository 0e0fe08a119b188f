/*
 * Builds BlockUserViewModel instances from a provider of UserBlockPort. The constructor stores the
 * provider. Each get() reads it and passes the port to newInstance, which builds a new view model.
 * create() is a static alternative to the constructor.
 */
package com.garrevel.feature.moderation.block;

import com.garrevel.feature.moderation.domain.UserBlockPort;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class BlockUserViewModel_Factory implements Factory<BlockUserViewModel> {
  private final Provider<UserBlockPort> userBlockPortProvider;

  public BlockUserViewModel_Factory(Provider<UserBlockPort> userBlockPortProvider) {
    this.userBlockPortProvider = userBlockPortProvider;
  }

  @Override
  public BlockUserViewModel get() {
    // The provider is read on every call, and a new view model is returned each time.
    return newInstance(userBlockPortProvider.get());
  }

  public static BlockUserViewModel_Factory create(
      Provider<UserBlockPort> userBlockPortProvider) {
    return new BlockUserViewModel_Factory(userBlockPortProvider);
  }

  // Static, so a caller with a port in hand can skip the factory.
  public static BlockUserViewModel newInstance(UserBlockPort userBlockPort) {
    return new BlockUserViewModel(userBlockPort);
  }
}
