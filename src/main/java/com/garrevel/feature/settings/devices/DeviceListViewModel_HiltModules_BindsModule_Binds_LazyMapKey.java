/*
 * Stores the view model's qualified class name as the string form of the BindsModule lazy class
 * key.
 */
package com.garrevel.feature.settings.devices;

public final class DeviceListViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.garrevel.feature.settings.devices.DeviceListViewModel";

  static DeviceListViewModel keepFieldType;
}
