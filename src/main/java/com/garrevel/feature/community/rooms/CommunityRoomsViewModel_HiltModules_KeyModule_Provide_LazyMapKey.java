package com.garrevel.feature.community.rooms;

public final class CommunityRoomsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static CommunityRoomsViewModel keepFieldType;

  /**
   * Must match the name in the BindsModule key class, since both name the same map key.
   */
  public static String lazyClassKeyName = "com.garrevel.feature.community.rooms.CommunityRoomsViewModel";
}
