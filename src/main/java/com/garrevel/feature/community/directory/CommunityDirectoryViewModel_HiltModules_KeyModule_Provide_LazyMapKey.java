/*
 * Records, as a string and as a field type, the class keyed by KeyModule's lazy map entry.
 */
package com.garrevel.feature.community.directory;

public final class CommunityDirectoryViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static CommunityDirectoryViewModel keepFieldType;

  public static String lazyClassKeyName = "com.garrevel.feature.community.directory.CommunityDirectoryViewModel";
}
