/*
 * Implements the SendMessageWorker assisted factory by passing context and parameters to
 * SendMessageWorker_Factory, which adds the injected repository and DAO. The static helpers wrap
 * one new Impl in an InstanceFactory, so the returned provider always hands back that single
 * object.
 */
package com.garrevel.work;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class SendMessageWorker_AssistedFactory_Impl implements SendMessageWorker_AssistedFactory {
  private final SendMessageWorker_Factory delegateFactory;

  SendMessageWorker_AssistedFactory_Impl(SendMessageWorker_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public SendMessageWorker create(Context appContext, WorkerParameters params) {
    return delegateFactory.get(appContext, params);
  }

  public static Provider<SendMessageWorker_AssistedFactory> create(
      SendMessageWorker_Factory delegateFactory) {
    return InstanceFactory.create(new SendMessageWorker_AssistedFactory_Impl(delegateFactory));
  }

  /**
   * Same as create, typed as dagger's internal Provider for callers that expect that interface.
   */
  public static dagger.internal.Provider<SendMessageWorker_AssistedFactory> createFactoryProvider(
      SendMessageWorker_Factory delegateFactory) {
    return InstanceFactory.create(new SendMessageWorker_AssistedFactory_Impl(delegateFactory));
  }
}
