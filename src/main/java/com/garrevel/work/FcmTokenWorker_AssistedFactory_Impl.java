/*
 * Implements the FcmTokenWorker assisted factory by forwarding each create call to
 * FcmTokenWorker_Factory. That factory adds an injected FcmTokenPort to the runtime arguments.
 * Both static methods wrap one new Impl in an InstanceFactory, so each lookup through the returned
 * provider yields that same factory object.
 */
package com.garrevel.work;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class FcmTokenWorker_AssistedFactory_Impl implements FcmTokenWorker_AssistedFactory {
  private final FcmTokenWorker_Factory delegateFactory;

  FcmTokenWorker_AssistedFactory_Impl(FcmTokenWorker_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public FcmTokenWorker create(Context appContext, WorkerParameters params) {
    return delegateFactory.get(appContext, params);
  }

  public static Provider<FcmTokenWorker_AssistedFactory> create(
      FcmTokenWorker_Factory delegateFactory) {
    return InstanceFactory.create(new FcmTokenWorker_AssistedFactory_Impl(delegateFactory));
  }

  /**
   * Does the same work as create, but returns dagger's internal Provider type instead of the javax
   * one.
   */
  public static dagger.internal.Provider<FcmTokenWorker_AssistedFactory> createFactoryProvider(
      FcmTokenWorker_Factory delegateFactory) {
    return InstanceFactory.create(new FcmTokenWorker_AssistedFactory_Impl(delegateFactory));
  }
}
