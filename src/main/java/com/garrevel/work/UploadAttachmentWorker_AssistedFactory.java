/*
 * Assisted factory type that builds UploadAttachmentWorker from a context and WorkerParameters.
 */
package com.garrevel.work;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

@AssistedFactory
public interface UploadAttachmentWorker_AssistedFactory extends WorkerAssistedFactory<UploadAttachmentWorker> {
}
