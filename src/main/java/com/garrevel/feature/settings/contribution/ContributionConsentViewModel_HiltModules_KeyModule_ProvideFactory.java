/*
 * Exposes KeyModule.provide as a Factory<Boolean>: create always returns the one shared instance,
 * and get boxes the true that provide returns.
 */
package com.garrevel.feature.settings.contribution;

import dagger.internal.Factory;

public final class ContributionConsentViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ContributionConsentViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ContributionConsentViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM initialises this holder on first access, so INSTANCE is built once, lazily, when
   * create is first called.
   */
  private static final class InstanceHolder {
    static final ContributionConsentViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ContributionConsentViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
