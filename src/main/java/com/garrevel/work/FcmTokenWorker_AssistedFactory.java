/*
 * Assisted factory type that builds FcmTokenWorker from a context and WorkerParameters.
 */
package com.garrevel.work;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

@AssistedFactory
public interface FcmTokenWorker_AssistedFactory extends WorkerAssistedFactory<FcmTokenWorker> {
}
