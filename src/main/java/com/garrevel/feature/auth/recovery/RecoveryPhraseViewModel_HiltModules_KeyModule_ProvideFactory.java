/*
 * Gives Dagger KeyModule's key-set value. create returns a single shared instance, and both get
 * and provide forward to KeyModule.provide, which returns true.
 */
package com.garrevel.feature.auth.recovery;

import dagger.internal.Factory;

public final class RecoveryPhraseViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static RecoveryPhraseViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // InstanceHolder is loaded on first use, so the shared instance is built lazily and exactly
    // once.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return RecoveryPhraseViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final RecoveryPhraseViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new RecoveryPhraseViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
