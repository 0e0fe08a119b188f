/*
 * Holds the class name string that keys the KeyModule entry; it matches the name used for the
 * binding entry.
 */
package com.garrevel.feature.auth.device;

public final class DeviceSetupViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.garrevel.feature.auth.device.DeviceSetupViewModel";

  static DeviceSetupViewModel keepFieldType;
}
