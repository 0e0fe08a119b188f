package com.garrevel.feature.community.rooms;

public final class CommunityRoomsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static CommunityRoomsViewModel keepFieldType;

  /**
   * Must equal the view model's fully qualified name and must change if the class is renamed or
   * moved.
   */
  public static String lazyClassKeyName = "com.garrevel.feature.community.rooms.CommunityRoomsViewModel";
}
