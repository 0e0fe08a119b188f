/*
 * Builds FcmTokenWorker by joining arguments known only when work runs, the application context
 * and WorkerParameters, with an FcmTokenPort drawn from an injected provider.
 */
package com.garrevel.work;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.garrevel.push.FcmTokenPort;

import dagger.internal.Provider;

public final class FcmTokenWorker_Factory {
  private final Provider<FcmTokenPort> fcmTokenPortProvider;

  public FcmTokenWorker_Factory(Provider<FcmTokenPort> fcmTokenPortProvider) {
    this.fcmTokenPortProvider = fcmTokenPortProvider;
  }

  /**
   * The port provider is asked again on each call, so each worker gets whatever instance that
   * provider's scope hands out.
   */
  public FcmTokenWorker get(Context appContext, WorkerParameters params) {
    return newInstance(appContext, params, fcmTokenPortProvider.get());
  }

  public static FcmTokenWorker_Factory create(Provider<FcmTokenPort> fcmTokenPortProvider) {
    return new FcmTokenWorker_Factory(fcmTokenPortProvider);
  }

  public static FcmTokenWorker newInstance(Context appContext, WorkerParameters params,
      FcmTokenPort fcmTokenPort) {
    return new FcmTokenWorker(appContext, params, fcmTokenPort);
  }
}
