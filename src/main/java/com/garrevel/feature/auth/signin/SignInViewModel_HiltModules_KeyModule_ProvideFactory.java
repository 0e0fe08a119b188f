package com.garrevel.feature.auth.signin;

import dagger.internal.Factory;

/**
 * Holds no state, so one shared instance serves every create() call.
 */
public final class SignInViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SignInViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SignInViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Built once on first create(); JVM class initialization runs it once even under concurrent
   * callers.
   */
  private static final class InstanceHolder {
    static final SignInViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SignInViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
