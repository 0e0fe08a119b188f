/*
 * Supplies KeyModule's key-set value to Dagger. create always returns one shared instance, and get
 * and provide both delegate to KeyModule.provide, which returns true.
 */
package com.garrevel.feature.auth.device;

import dagger.internal.Factory;

public final class DeviceSetupViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static DeviceSetupViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The holder class is initialized on first access, so the single instance is created lazily
    // and only once.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return DeviceSetupViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final DeviceSetupViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DeviceSetupViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
