/*
 * Keeps the class name as a string, so the BindsModule entry is keyed without loading the class.
 */
package com.garrevel.feature.auth.signin;

public final class SignInViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.garrevel.feature.auth.signin.SignInViewModel";

  static SignInViewModel keepFieldType;
}
