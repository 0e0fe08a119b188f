/*
 * Registers PrivacySettingsViewModel in Hilt's view-model multibinding maps under a lazy class
 * key. BindsModule maps that key to the view model, typed as ViewModel. KeyModule puts the same
 * class key into the key set.
 */
package com.garrevel.feature.settings.privacy;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PrivacySettingsViewModel_HiltModules {
  /**
   * The private constructor means the outer class is never instantiated; it only groups the two
   * nested modules.
   */
  private PrivacySettingsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(PrivacySettingsViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(PrivacySettingsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(PrivacySettingsViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The map value is the constant true; the class key given by the annotations is what
      // identifies the entry.
      return true;
    }
  }
}
