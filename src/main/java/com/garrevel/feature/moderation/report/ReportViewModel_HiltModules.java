/*
 * Registers ReportViewModel with Hilt's ViewModel lookup through two map contributions under the
 * same lazy class key: one binds the instance, the other marks the key as present.
 */
package com.garrevel.feature.moderation.report;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ReportViewModel_HiltModules {
  private ReportViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Adds the injected ReportViewModel to the ViewModel map as a plain ViewModel, keyed by its
     * class name rather than a loaded Class.
     */
    @Binds
    @IntoMap
    @LazyClassKey(ReportViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(ReportViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ReportViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
