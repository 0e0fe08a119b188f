package com.garrevel.work;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.garrevel.push.PushSyncHandler;

import dagger.internal.Provider;

/**
 * Not a Factory, because the worker also needs a context and parameters that exist only when
 * WorkManager starts it.
 */
public final class SyncWorker_Factory {
  private final Provider<PushSyncHandler> pushSyncHandlerProvider;

  public SyncWorker_Factory(Provider<PushSyncHandler> pushSyncHandlerProvider) {
    this.pushSyncHandlerProvider = pushSyncHandlerProvider;
  }

  public SyncWorker get(Context appContext, WorkerParameters params) {
    // The handler is fetched per worker, so its provider decides any sharing.
    return newInstance(appContext, params, pushSyncHandlerProvider.get());
  }

  public static SyncWorker_Factory create(Provider<PushSyncHandler> pushSyncHandlerProvider) {
    return new SyncWorker_Factory(pushSyncHandlerProvider);
  }

  public static SyncWorker newInstance(Context appContext, WorkerParameters params,
      PushSyncHandler pushSyncHandler) {
    return new SyncWorker(appContext, params, pushSyncHandler);
  }
}
