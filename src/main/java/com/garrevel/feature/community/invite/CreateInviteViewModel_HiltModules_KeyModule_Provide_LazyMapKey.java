/*
 * Records, as a string and as a field type, the class keyed by KeyModule's lazy map entry.
 */
package com.garrevel.feature.community.invite;

public final class CreateInviteViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static CreateInviteViewModel keepFieldType;

  public static String lazyClassKeyName = "com.garrevel.feature.community.invite.CreateInviteViewModel";
}
