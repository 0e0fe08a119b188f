/*
 * Stores the class name as a string for the BindsModule map entry, so the class need not be loaded
 * to build the map.
 */
package com.garrevel.feature.auth.recovery;

public final class RecoveryPhraseViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.garrevel.feature.auth.recovery.RecoveryPhraseViewModel";

  static RecoveryPhraseViewModel keepFieldType;
}
