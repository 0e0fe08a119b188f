/*
 * Fills EsseApplication's workerFactory field from a provider, through injectMembers or the static
 * injectWorkerFactory.
 */
package com.garrevel;

import androidx.hilt.work.HiltWorkerFactory;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class EsseApplication_MembersInjector implements MembersInjector<EsseApplication> {
  private final Provider<HiltWorkerFactory> workerFactoryProvider;

  public EsseApplication_MembersInjector(Provider<HiltWorkerFactory> workerFactoryProvider) {
    this.workerFactoryProvider = workerFactoryProvider;
  }

  public static MembersInjector<EsseApplication> create(
      Provider<HiltWorkerFactory> workerFactoryProvider) {
    return new EsseApplication_MembersInjector(workerFactoryProvider);
  }

  @Override
  public void injectMembers(EsseApplication instance) {
    // Calls get() on each injection, so which instance is written depends on how the provider is
    // scoped.
    injectWorkerFactory(instance, workerFactoryProvider.get());
  }

  public static void injectWorkerFactory(EsseApplication instance,
      HiltWorkerFactory workerFactory) {
    // A direct field write, so workerFactory must not be private.
    instance.workerFactory = workerFactory;
  }
}
