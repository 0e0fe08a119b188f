package com.garrevel;

/**
 * Fields here should always be considered to be compile-time constants,
 * as this may be elided by the compiler.
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");

  public static final String APPLICATION_ID = "com.garrevel.demo";

  public static final String BUILD_TYPE = "debug";

  public static final String FLAVOR = "demo";

  public static final int VERSION_CODE = 1;

  public static final String VERSION_NAME = "0.1.0-demo";

  public static final String SUPABASE_ANON_KEY = "esse-local-anon-key";

  public static final String SUPABASE_URL = "http://localhost:54321";

  public static final boolean ENCRYPTION_IMPLEMENTED = false;
}
