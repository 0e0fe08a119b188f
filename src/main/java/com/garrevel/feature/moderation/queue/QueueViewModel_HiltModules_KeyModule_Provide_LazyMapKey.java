/*
 * Supplies the string key for KeyModule's entry; it equals the BindsModule key for this view
 * model.
 */
package com.garrevel.feature.moderation.queue;

public final class QueueViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static QueueViewModel keepFieldType;

  public static String lazyClassKeyName = "com.garrevel.feature.moderation.queue.QueueViewModel";
}
