/*
 * Assisted factory type that builds SendMessageWorker from a context and WorkerParameters.
 */
package com.garrevel.work;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

@AssistedFactory
public interface SendMessageWorker_AssistedFactory extends WorkerAssistedFactory<SendMessageWorker> {
}
