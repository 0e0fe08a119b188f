/*
 * Registers QueueViewModel with Hilt's view model lookup through two map entries, both keyed by
 * the class name via LazyClassKey. KeyModule puts the class in the set of Hilt view models.
 * BindsModule maps the same key to the injected instance, typed as ViewModel.
 */
package com.garrevel.feature.moderation.queue;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * Hilt modules that register {@link QueueViewModel} in the view model map.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class QueueViewModel_HiltModules {
  private QueueViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(QueueViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Only the key's presence in the set matters, so the value is always true.
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(QueueViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(QueueViewModel vm);
  }
}
