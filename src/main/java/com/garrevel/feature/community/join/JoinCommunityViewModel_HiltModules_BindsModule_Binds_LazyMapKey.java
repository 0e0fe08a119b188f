/*
 * Records, as a string and as a field type, the class keyed by BindsModule's lazy map entry.
 */
package com.garrevel.feature.community.join;

public final class JoinCommunityViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static JoinCommunityViewModel keepFieldType;

  public static String lazyClassKeyName = "com.garrevel.feature.community.join.JoinCommunityViewModel";
}
