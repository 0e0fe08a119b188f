/*
 * Fills the two injected fields of an existing EssePushService: the push sync handler and the work
 * scheduler. injectMembers resolves each provider and writes the result through the static
 * setters. Those setters can also be called on their own with values already in hand. The service
 * object is created elsewhere; this class only assigns fields on it.
 */
package com.garrevel.push;

import com.garrevel.work.EsseWorkScheduler;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class EssePushService_MembersInjector implements MembersInjector<EssePushService> {
  private final Provider<PushSyncHandler> pushSyncHandlerProvider;

  private final Provider<EsseWorkScheduler> workSchedulerProvider;

  public EssePushService_MembersInjector(Provider<PushSyncHandler> pushSyncHandlerProvider,
      Provider<EsseWorkScheduler> workSchedulerProvider) {
    this.pushSyncHandlerProvider = pushSyncHandlerProvider;
    this.workSchedulerProvider = workSchedulerProvider;
  }

  public static MembersInjector<EssePushService> create(
      Provider<PushSyncHandler> pushSyncHandlerProvider,
      Provider<EsseWorkScheduler> workSchedulerProvider) {
    return new EssePushService_MembersInjector(pushSyncHandlerProvider, workSchedulerProvider);
  }

  @Override
  public void injectMembers(EssePushService instance) {
    // The handler is assigned before the scheduler, and each provider is queried anew on every
    // injection.
    injectPushSyncHandler(instance, pushSyncHandlerProvider.get());
    injectWorkScheduler(instance, workSchedulerProvider.get());
  }

  public static void injectPushSyncHandler(EssePushService instance,
      PushSyncHandler pushSyncHandler) {
    instance.pushSyncHandler = pushSyncHandler;
  }

  public static void injectWorkScheduler(EssePushService instance,
      EsseWorkScheduler workScheduler) {
    instance.workScheduler = workScheduler;
  }
}
