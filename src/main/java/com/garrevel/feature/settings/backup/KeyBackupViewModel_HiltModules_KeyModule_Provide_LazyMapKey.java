/*
 * Carries the fully qualified KeyBackupViewModel name used as the string map key for
 * KeyModule.provide.
 */
package com.garrevel.feature.settings.backup;

public final class KeyBackupViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static KeyBackupViewModel keepFieldType;

  public static String lazyClassKeyName = "com.garrevel.feature.settings.backup.KeyBackupViewModel";
}
