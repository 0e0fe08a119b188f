/*
 * Stores the view model's qualified class name as the string form of the BindsModule lazy class
 * key.
 */
package com.garrevel.feature.settings.privacy;

public final class PrivacySettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.garrevel.feature.settings.privacy.PrivacySettingsViewModel";

  static PrivacySettingsViewModel keepFieldType;
}
