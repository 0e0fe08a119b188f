/*
 * Exposes BlockUserViewModel's key-set entry as a Factory of Boolean, delegating to
 * KeyModule.provide(), which returns true.
 */
package com.garrevel.feature.moderation.block;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class BlockUserViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static BlockUserViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The factory has no fields, so one shared instance serves all callers.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return BlockUserViewModel_HiltModules.KeyModule.provide();
  }

  // Loaded on the first create() call, and JVM class initialization builds exactly one INSTANCE.
  private static final class InstanceHolder {
    static final BlockUserViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new BlockUserViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
