/*
 * Assisted factory type that builds SyncWorker from a context and WorkerParameters.
 */
package com.garrevel.work;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

@AssistedFactory
public interface SyncWorker_AssistedFactory extends WorkerAssistedFactory<SyncWorker> {
}
