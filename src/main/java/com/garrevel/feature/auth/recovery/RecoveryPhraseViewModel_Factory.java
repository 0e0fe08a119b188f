/*
 * Builds RecoveryPhraseViewModel objects for Dagger. The factory stores a RecoveryPhraseBackup
 * provider, and each get call draws a backup from it and passes it to newInstance.
 */
package com.garrevel.feature.auth.recovery;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RecoveryPhraseViewModel_Factory implements Factory<RecoveryPhraseViewModel> {
  private final Provider<RecoveryPhraseBackup> backupProvider;

  public RecoveryPhraseViewModel_Factory(Provider<RecoveryPhraseBackup> backupProvider) {
    this.backupProvider = backupProvider;
  }

  @Override
  public RecoveryPhraseViewModel get() {
    // A fresh provider lookup happens on each call. Nothing is cached in the factory.
    return newInstance(backupProvider.get());
  }

  public static RecoveryPhraseViewModel_Factory create(
      Provider<RecoveryPhraseBackup> backupProvider) {
    return new RecoveryPhraseViewModel_Factory(backupProvider);
  }

  public static RecoveryPhraseViewModel newInstance(RecoveryPhraseBackup backup) {
    return new RecoveryPhraseViewModel(backup);
  }
}
