/*
 * Builds EsseNotifier from an Android Context provider. get resolves the Context on each call and
 * passes it to newInstance, which calls the constructor, so each call yields a new notifier.
 */
package com.garrevel.push;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class EsseNotifier_Factory implements Factory<EsseNotifier> {
  private final Provider<Context> contextProvider;

  public EsseNotifier_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public EsseNotifier get() {
    return newInstance(contextProvider.get());
  }

  public static EsseNotifier_Factory create(Provider<Context> contextProvider) {
    return new EsseNotifier_Factory(contextProvider);
  }

  public static EsseNotifier newInstance(Context context) {
    return new EsseNotifier(context);
  }
}
