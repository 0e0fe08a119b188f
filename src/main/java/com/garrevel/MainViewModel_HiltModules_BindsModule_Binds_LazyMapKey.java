/*
 * Holds the class-name string that keys BindsModule's lazy map entry for MainViewModel.
 */
package com.garrevel;

public final class MainViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static MainViewModel keepFieldType;

  public static String lazyClassKeyName = "com.garrevel.MainViewModel";
}
