/*
 * Supplies the string key for the BindsModule map entry; it must match MemberListViewModel's full
 * name.
 */
package com.garrevel.feature.community.members;

public final class MemberListViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static MemberListViewModel keepFieldType;

  public static String lazyClassKeyName = "com.garrevel.feature.community.members.MemberListViewModel";
}
