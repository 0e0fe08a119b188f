/*
 * Registers RecoveryPhraseViewModel with Hilt through two Dagger modules that share one lazy class
 * key. KeyModule marks the class in the key-set map with true, and BindsModule maps the same key
 * to the injected view model as a ViewModel.
 */
package com.garrevel.feature.auth.recovery;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class RecoveryPhraseViewModel_HiltModules {
  private RecoveryPhraseViewModel_HiltModules() {
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(RecoveryPhraseViewModel.class)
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
    @LazyClassKey(RecoveryPhraseViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(RecoveryPhraseViewModel vm);
  }
}
