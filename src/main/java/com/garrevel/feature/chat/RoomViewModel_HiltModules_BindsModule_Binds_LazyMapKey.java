/*
 * Stores the class name as a string, so the BindsModule entry is keyed without loading the class.
 */
package com.garrevel.feature.chat;

public final class RoomViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.garrevel.feature.chat.RoomViewModel";

  static RoomViewModel keepFieldType;
}
