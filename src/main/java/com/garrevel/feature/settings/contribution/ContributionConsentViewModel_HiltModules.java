/*
 * Registers ContributionConsentViewModel with Hilt's ViewModel lookup through two map
 * contributions under the same lazy class key: one binds the instance, the other marks the key as
 * present.
 */
package com.garrevel.feature.settings.contribution;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ContributionConsentViewModel_HiltModules {
  private ContributionConsentViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Adds the injected ContributionConsentViewModel to the ViewModel map as a plain ViewModel,
     * keyed by its class name rather than a loaded Class object.
     */
    @Binds
    @IntoMap
    @LazyClassKey(ContributionConsentViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(ContributionConsentViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ContributionConsentViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
