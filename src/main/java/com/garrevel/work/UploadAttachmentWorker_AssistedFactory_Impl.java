/*
 * Implements the UploadAttachmentWorker assisted factory by forwarding create calls to
 * UploadAttachmentWorker_Factory, which adds an injected AttachmentRepository. Both static methods
 * wrap one new Impl in an InstanceFactory, so every lookup through the returned provider yields
 * that same object.
 */
package com.garrevel.work;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class UploadAttachmentWorker_AssistedFactory_Impl implements UploadAttachmentWorker_AssistedFactory {
  private final UploadAttachmentWorker_Factory delegateFactory;

  UploadAttachmentWorker_AssistedFactory_Impl(UploadAttachmentWorker_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public UploadAttachmentWorker create(Context appContext, WorkerParameters params) {
    // The context and parameters come from the caller at run time, and only the repository comes
    // from injection.
    return delegateFactory.get(appContext, params);
  }

  public static Provider<UploadAttachmentWorker_AssistedFactory> create(
      UploadAttachmentWorker_Factory delegateFactory) {
    return InstanceFactory.create(new UploadAttachmentWorker_AssistedFactory_Impl(delegateFactory));
  }

  /**
   * Same as create, typed as dagger's internal Provider rather than the javax interface.
   */
  public static dagger.internal.Provider<UploadAttachmentWorker_AssistedFactory> createFactoryProvider(
      UploadAttachmentWorker_Factory delegateFactory) {
    return InstanceFactory.create(new UploadAttachmentWorker_AssistedFactory_Impl(delegateFactory));
  }
}
