/*
 * Wraps KeyModule.provide() as a Dagger Factory of Boolean; get() and the static provide() both
 * delegate there, so each call returns true.
 */
package com.garrevel.feature.community.join;

import dagger.internal.Factory;

public final class JoinCommunityViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static JoinCommunityViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return JoinCommunityViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holds the one shared instance, created when create() first loads this holder class.
   */
  private static final class InstanceHolder {
    static final JoinCommunityViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new JoinCommunityViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
