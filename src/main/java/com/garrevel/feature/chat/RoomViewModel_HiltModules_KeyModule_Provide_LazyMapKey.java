/*
 * Stores the class name string for the KeyModule entry. It matches the BindsModule key.
 */
package com.garrevel.feature.chat;

public final class RoomViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.garrevel.feature.chat.RoomViewModel";

  static RoomViewModel keepFieldType;
}
