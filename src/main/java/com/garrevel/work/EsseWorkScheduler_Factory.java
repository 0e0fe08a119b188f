/*
 * Supplies EsseWorkScheduler objects for dependency injection by pulling a Context from the held
 * provider on each get call and passing it to newInstance.
 */
package com.garrevel.work;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class EsseWorkScheduler_Factory implements Factory<EsseWorkScheduler> {
  private final Provider<Context> contextProvider;

  public EsseWorkScheduler_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public EsseWorkScheduler get() {
    // A new scheduler is built on every call, and only the Context comes from the provider's
    // scope.
    return newInstance(contextProvider.get());
  }

  public static EsseWorkScheduler_Factory create(Provider<Context> contextProvider) {
    return new EsseWorkScheduler_Factory(contextProvider);
  }

  public static EsseWorkScheduler newInstance(Context context) {
    return new EsseWorkScheduler(context);
  }
}
