/*
 * Supplies the string key for the BindsModule entry; it must match BlockUserViewModel's full name.
 */
package com.garrevel.feature.moderation.block;

public final class BlockUserViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static BlockUserViewModel keepFieldType;

  public static String lazyClassKeyName = "com.garrevel.feature.moderation.block.BlockUserViewModel";
}
