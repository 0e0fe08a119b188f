/*
 * Registers DeviceSetupViewModel with Hilt's view model lookup through two Dagger modules.
 * KeyModule adds a true entry to the key-set map, and BindsModule adds the injected view model,
 * typed as ViewModel, to the view model map. Both entries use the same lazy class key.
 */
package com.garrevel.feature.auth.device;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class DeviceSetupViewModel_HiltModules {
  private DeviceSetupViewModel_HiltModules() {
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(DeviceSetupViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(DeviceSetupViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(DeviceSetupViewModel vm);
  }
}
