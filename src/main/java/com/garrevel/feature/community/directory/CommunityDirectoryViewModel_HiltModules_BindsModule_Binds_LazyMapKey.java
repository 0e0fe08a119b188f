/*
 * Records, as a string and as a field type, the class keyed by BindsModule's lazy map entry.
 */
package com.garrevel.feature.community.directory;

public final class CommunityDirectoryViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static CommunityDirectoryViewModel keepFieldType;

  public static String lazyClassKeyName = "com.garrevel.feature.community.directory.CommunityDirectoryViewModel";
}
