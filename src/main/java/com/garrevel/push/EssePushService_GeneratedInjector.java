/*
 * Declares the one method through which an EssePushService instance receives its injected fields.
 */
package com.garrevel.push;

public interface EssePushService_GeneratedInjector {
  void injectEssePushService(EssePushService service);
}
