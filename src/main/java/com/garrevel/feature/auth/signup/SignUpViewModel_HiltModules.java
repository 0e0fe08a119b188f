/*
 * Registers SignUpViewModel with Hilt through two Dagger modules that share a lazy class key.
 * KeyModule puts true for the class into the key-set map, and BindsModule puts the injected view
 * model, typed as ViewModel, into the view model map.
 */
package com.garrevel.feature.auth.signup;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SignUpViewModel_HiltModules {
  private SignUpViewModel_HiltModules() {
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SignUpViewModel.class)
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
    @LazyClassKey(SignUpViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(SignUpViewModel vm);
  }
}
