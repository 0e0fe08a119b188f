/*
 * Records, as a string and as a field type, the class keyed by KeyModule's lazy map entry.
 */
package com.garrevel.feature.community.create;

public final class CreateCommunityViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static CreateCommunityViewModel keepFieldType;

  public static String lazyClassKeyName = "com.garrevel.feature.community.create.CreateCommunityViewModel";
}
