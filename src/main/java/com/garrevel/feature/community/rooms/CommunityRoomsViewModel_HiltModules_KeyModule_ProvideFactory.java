package com.garrevel.feature.community.rooms;

import dagger.internal.Factory;

/**
 * Holds no state, so one shared instance serves every create() call.
 */
public final class CommunityRoomsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CommunityRoomsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CommunityRoomsViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Built on the first create() call; JVM class initialization makes this thread-safe.
   */
  private static final class InstanceHolder {
    static final CommunityRoomsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CommunityRoomsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
