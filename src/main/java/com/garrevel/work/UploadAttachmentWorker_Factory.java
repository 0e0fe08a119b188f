/*
 * Builds UploadAttachmentWorker by joining the runtime context and WorkerParameters with an
 * AttachmentRepository drawn from a held provider. Callers go through get, while newInstance holds
 * the constructor call.
 */
package com.garrevel.work;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.garrevel.core.model.repository.AttachmentRepository;

import dagger.internal.Provider;

public final class UploadAttachmentWorker_Factory {
  private final Provider<AttachmentRepository> attachmentRepositoryProvider;

  public UploadAttachmentWorker_Factory(
      Provider<AttachmentRepository> attachmentRepositoryProvider) {
    this.attachmentRepositoryProvider = attachmentRepositoryProvider;
  }

  /**
   * The repository provider is asked on every call, so the worker sees whatever instance that
   * provider's scope supplies at that moment.
   */
  public UploadAttachmentWorker get(Context appContext, WorkerParameters params) {
    return newInstance(appContext, params, attachmentRepositoryProvider.get());
  }

  public static UploadAttachmentWorker_Factory create(
      Provider<AttachmentRepository> attachmentRepositoryProvider) {
    return new UploadAttachmentWorker_Factory(attachmentRepositoryProvider);
  }

  /**
   * Static path for callers that already hold a repository. The argument order must match the
   * UploadAttachmentWorker constructor.
   */
  public static UploadAttachmentWorker newInstance(Context appContext, WorkerParameters params,
      AttachmentRepository attachmentRepository) {
    return new UploadAttachmentWorker(appContext, params, attachmentRepository);
  }
}
