package com.garrevel.core.data;

import dagger.internal.Factory;

public final class SupabaseModerationRepository_Factory implements Factory<SupabaseModerationRepository> {
  @Override
  public SupabaseModerationRepository get() {
    return newInstance();
  }

  public static SupabaseModerationRepository_Factory create() {
    // The factory has no fields, so one shared instance serves every caller.
    return InstanceHolder.INSTANCE;
  }

  public static SupabaseModerationRepository newInstance() {
    return new SupabaseModerationRepository();
  }

  /**
   * The instance is created when create() first loads this class.
   */
  private static final class InstanceHolder {
    static final SupabaseModerationRepository_Factory INSTANCE = new SupabaseModerationRepository_Factory();
  }
}
