/*
 * Stores the view model's qualified class name as the string form of the KeyModule lazy class key.
 */
package com.garrevel.feature.settings.privacy;

public final class PrivacySettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.garrevel.feature.settings.privacy.PrivacySettingsViewModel";

  static PrivacySettingsViewModel keepFieldType;
}
