/*
 * A Dagger factory for `CommunityRoomsViewModel`. It keeps one provider for each constructor
 * dependency. On each `get()` it asks every provider for a value and passes the four values to
 * `newInstance` in constructor order.
 */
package com.garrevel.feature.community.rooms;

import androidx.lifecycle.SavedStateHandle;
import com.garrevel.core.model.repository.AuthRepository;
import com.garrevel.core.model.repository.CommunityRepository;
import com.garrevel.core.model.repository.RoomRepository;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CommunityRoomsViewModel_Factory implements Factory<CommunityRoomsViewModel> {
  /**
   * Providers are stored rather than values, so each `get()` call obtains its dependencies anew
   * from them.
   */
  private final Provider<CommunityRepository> communityRepositoryProvider;

  private final Provider<RoomRepository> roomRepositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public CommunityRoomsViewModel_Factory(Provider<CommunityRepository> communityRepositoryProvider,
      Provider<RoomRepository> roomRepositoryProvider, Provider<AuthRepository> authRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.communityRepositoryProvider = communityRepositoryProvider;
    this.roomRepositoryProvider = roomRepositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public CommunityRoomsViewModel get() {
    // The order must match the constructor: community, room and auth repositories, then the saved
    // state handle.
    return newInstance(communityRepositoryProvider.get(), roomRepositoryProvider.get(), authRepositoryProvider.get(), savedStateHandleProvider.get());
  }

  /**
   * A static alias for the constructor, taking the same four providers.
   */
  public static CommunityRoomsViewModel_Factory create(
      Provider<CommunityRepository> communityRepositoryProvider,
      Provider<RoomRepository> roomRepositoryProvider, Provider<AuthRepository> authRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new CommunityRoomsViewModel_Factory(communityRepositoryProvider, roomRepositoryProvider, authRepositoryProvider, savedStateHandleProvider);
  }

  /**
   * Builds a view model directly from ready dependencies, bypassing the providers.
   */
  public static CommunityRoomsViewModel newInstance(CommunityRepository communityRepository,
      RoomRepository roomRepository, AuthRepository authRepository, SavedStateHandle savedStateHandle) {
    return new CommunityRoomsViewModel(communityRepository, roomRepository, authRepository, savedStateHandle);
  }
}
