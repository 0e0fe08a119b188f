/*
 * Stores the view model's qualified class name as the string form of the KeyModule lazy class key.
 */
package com.garrevel.feature.settings.devices;

public final class DeviceListViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.garrevel.feature.settings.devices.DeviceListViewModel";

  static DeviceListViewModel keepFieldType;
}
