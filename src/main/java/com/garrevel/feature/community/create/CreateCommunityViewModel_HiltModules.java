/*
 * Registers CreateCommunityViewModel with Hilt through two Dagger modules sharing one lazy class
 * key: BindsModule maps that key to the view model as a ViewModel, and KeyModule adds the same key
 * to the HiltViewModelMap key set.
 */
package com.garrevel.feature.community.create;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CreateCommunityViewModel_HiltModules {
  private CreateCommunityViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(CreateCommunityViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(CreateCommunityViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(CreateCommunityViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The value is a constant; the entry's key is what records the class.
      return true;
    }
  }
}
