/*
 * Records, as a string and as a field type, the class keyed by KeyModule's lazy map entry.
 */
package com.garrevel.feature.community.join;

public final class JoinCommunityViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static JoinCommunityViewModel keepFieldType;

  public static String lazyClassKeyName = "com.garrevel.feature.community.join.JoinCommunityViewModel";
}
