/*
 * Builds SyncWorker by joining the runtime context and WorkerParameters with a PushSyncHandler and
 * an EsseNotifier drawn from held providers. get draws fresh values from both providers, and
 * newInstance then runs the constructor.
 */
package com.garrevel.work;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.garrevel.push.EsseNotifier;
import com.garrevel.push.PushSyncHandler;

import dagger.internal.Provider;

public final class SyncWorker_Factory {
  private final Provider<PushSyncHandler> pushSyncHandlerProvider;

  private final Provider<EsseNotifier> notifierProvider;

  public SyncWorker_Factory(Provider<PushSyncHandler> pushSyncHandlerProvider,
      Provider<EsseNotifier> notifierProvider) {
    this.pushSyncHandlerProvider = pushSyncHandlerProvider;
    this.notifierProvider = notifierProvider;
  }

  /**
   * The handler and notifier providers are asked on each call. A scoped provider returns one
   * shared object, while an unscoped one gives each worker its own.
   */
  public SyncWorker get(Context appContext, WorkerParameters params) {
    return newInstance(appContext, params, pushSyncHandlerProvider.get(), notifierProvider.get());
  }

  public static SyncWorker_Factory create(Provider<PushSyncHandler> pushSyncHandlerProvider,
      Provider<EsseNotifier> notifierProvider) {
    return new SyncWorker_Factory(pushSyncHandlerProvider, notifierProvider);
  }

  /**
   * Static path for callers that already hold both dependencies. The argument order must match the
   * SyncWorker constructor.
   */
  public static SyncWorker newInstance(Context appContext, WorkerParameters params,
      PushSyncHandler pushSyncHandler, EsseNotifier notifier) {
    return new SyncWorker(appContext, params, pushSyncHandler, notifier);
  }
}
