/*
 * Carries the fully qualified ReportViewModel name used as the string map key for
 * BindsModule.binds.
 */
package com.garrevel.feature.moderation.report;

public final class ReportViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static ReportViewModel keepFieldType;

  public static String lazyClassKeyName = "com.garrevel.feature.moderation.report.ReportViewModel";
}
