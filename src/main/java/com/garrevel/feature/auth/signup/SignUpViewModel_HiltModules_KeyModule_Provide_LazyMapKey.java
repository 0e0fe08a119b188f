/*
 * Holds the class name string that keys the KeyModule entry. It matches the binding's key.
 */
package com.garrevel.feature.auth.signup;

public final class SignUpViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.garrevel.feature.auth.signup.SignUpViewModel";

  static SignUpViewModel keepFieldType;
}
