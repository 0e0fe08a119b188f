/*
 * Carries the fully qualified ContributionConsentViewModel name used as the string map key for
 * BindsModule.binds.
 */
package com.garrevel.feature.settings.contribution;

public final class ContributionConsentViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static ContributionConsentViewModel keepFieldType;

  public static String lazyClassKeyName = "com.garrevel.feature.settings.contribution.ContributionConsentViewModel";
}
