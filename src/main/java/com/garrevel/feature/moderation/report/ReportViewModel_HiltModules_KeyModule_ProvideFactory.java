package com.garrevel.feature.moderation.report;

import dagger.internal.Factory;

/**
 * Holds no state, so one shared instance serves every create() call.
 */
public final class ReportViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ReportViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ReportViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Built once on first create(); JVM class initialization runs it once even under concurrent
   * callers.
   */
  private static final class InstanceHolder {
    static final ReportViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ReportViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
