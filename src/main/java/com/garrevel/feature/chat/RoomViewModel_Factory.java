package com.garrevel.feature.chat;

import androidx.lifecycle.SavedStateHandle;

import com.garrevel.core.model.repository.AuthRepository;
import com.garrevel.core.model.repository.MessageRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Supplies RoomViewModel instances from message, auth and saved-state providers, and keeps no view
 * model itself.
 */
public final class RoomViewModel_Factory implements Factory<RoomViewModel> {
  private final Provider<MessageRepository> messageRepositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public RoomViewModel_Factory(Provider<MessageRepository> messageRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.messageRepositoryProvider = messageRepositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public RoomViewModel get() {
    // Every call queries all three providers again. Arguments must follow constructor order:
    // message, then auth, then the saved-state handle.
    return newInstance(messageRepositoryProvider.get(), authRepositoryProvider.get(), savedStateHandleProvider.get());
  }

  public static RoomViewModel_Factory create(
      Provider<MessageRepository> messageRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new RoomViewModel_Factory(messageRepositoryProvider, authRepositoryProvider, savedStateHandleProvider);
  }

  /**
   * Direct construction without providers. Arguments pass straight through to the constructor in
   * the same order.
   */
  public static RoomViewModel newInstance(MessageRepository messageRepository,
      AuthRepository authRepository, SavedStateHandle savedStateHandle) {
    return new RoomViewModel(messageRepository, authRepository, savedStateHandle);
  }
}
