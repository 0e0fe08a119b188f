/*
 * Builds RoomViewModel objects for Dagger from five providers. They cover message, auth and
 * profile repositories, a realtime transport and a SavedStateHandle. The constructor and create
 * only store the providers, and nothing is resolved until get runs. get then resolves each
 * provider once and passes the results to newInstance, which calls the view model constructor.
 */
package com.garrevel.feature.chat;

import androidx.lifecycle.SavedStateHandle;
import com.garrevel.core.model.repository.AuthRepository;
import com.garrevel.core.model.repository.MessageRepository;
import com.garrevel.core.model.repository.ProfileRepository;
import com.garrevel.core.network.realtime.RealtimeTransport;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RoomViewModel_Factory implements Factory<RoomViewModel> {
  private final Provider<MessageRepository> messageRepositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  private final Provider<RealtimeTransport> realtimeProvider;

  /**
   * Unlike the repositories, this dependency is per view model: Hilt supplies a SavedStateHandle
   * for the view model being created, so the factory must not reuse one across instances.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public RoomViewModel_Factory(Provider<MessageRepository> messageRepositoryProvider, Provider<AuthRepository> authRepositoryProvider, Provider<ProfileRepository> profileRepositoryProvider, Provider<RealtimeTransport> realtimeProvider, Provider<SavedStateHandle> savedStateHandleProvider) {
    this.messageRepositoryProvider = messageRepositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.realtimeProvider = realtimeProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public RoomViewModel get() {
    // Arguments are evaluated left to right, so every call resolves the providers in this order:
    // message, auth, profile, realtime, saved state. No result is kept between calls, so each view
    // model gets whatever its providers return at that moment.
    return newInstance(messageRepositoryProvider.get(), authRepositoryProvider.get(), profileRepositoryProvider.get(), realtimeProvider.get(), savedStateHandleProvider.get());
  }

  /**
   * Static counterpart to the constructor. It takes the same five providers in the same order and
   * only stores them.
   */
  public static RoomViewModel_Factory create(Provider<MessageRepository> messageRepositoryProvider, Provider<AuthRepository> authRepositoryProvider, Provider<ProfileRepository> profileRepositoryProvider, Provider<RealtimeTransport> realtimeProvider, Provider<SavedStateHandle> savedStateHandleProvider) {
    return new RoomViewModel_Factory(messageRepositoryProvider, authRepositoryProvider, profileRepositoryProvider, realtimeProvider, savedStateHandleProvider);
  }

  /**
   * Lets a caller that already holds all five dependencies build the view model without providers.
   * The argument order must match RoomViewModel's constructor.
   */
  public static RoomViewModel newInstance(MessageRepository messageRepository, AuthRepository authRepository, ProfileRepository profileRepository, RealtimeTransport realtime, SavedStateHandle savedStateHandle) {
    return new RoomViewModel(messageRepository, authRepository, profileRepository, realtime, savedStateHandle);
  }
}
