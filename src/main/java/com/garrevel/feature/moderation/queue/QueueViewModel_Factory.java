/*
 * Builds QueueViewModel instances from a provider of ModerationQueuePort. The constructor stores
 * the provider. Each get() reads it and passes the port to newInstance, which builds a new view
 * model. create() is a static alternative to the constructor.
 */
package com.garrevel.feature.moderation.queue;

import com.garrevel.feature.moderation.domain.ModerationQueuePort;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class QueueViewModel_Factory implements Factory<QueueViewModel> {
  private final Provider<ModerationQueuePort> queuePortProvider;

  public QueueViewModel_Factory(Provider<ModerationQueuePort> queuePortProvider) {
    this.queuePortProvider = queuePortProvider;
  }

  @Override
  public QueueViewModel get() {
    // The provider is read on every call, and each call yields a new view model.
    return newInstance(queuePortProvider.get());
  }

  public static QueueViewModel_Factory create(
      Provider<ModerationQueuePort> queuePortProvider) {
    return new QueueViewModel_Factory(queuePortProvider);
  }

  // Static, so a caller holding a port can build the view model directly.
  public static QueueViewModel newInstance(ModerationQueuePort queuePort) {
    return new QueueViewModel(queuePort);
  }
}
