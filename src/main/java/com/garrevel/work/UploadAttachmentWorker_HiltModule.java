/*
 * Adds the UploadAttachmentWorker assisted factory to a string-keyed map of worker factories,
 * keyed by the worker's fully qualified class name.
 */
package com.garrevel.work;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
public interface UploadAttachmentWorker_HiltModule {
  @Binds
  @IntoMap
  @StringKey("com.garrevel.work.UploadAttachmentWorker")
  WorkerAssistedFactory<? extends ListenableWorker> bind(
      UploadAttachmentWorker_AssistedFactory factory);
}
