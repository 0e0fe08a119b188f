/*
 * Builds OfflineFirstRoomRepository for Dagger from providers of a RoomDao, a RoomMemberDao and a
 * SupabaseClient. create() only wraps the providers. get() resolves all three, in that order, and
 * passes them to newInstance, which calls the repository constructor.
 */
package com.garrevel.core.data;

import com.garrevel.core.model.dao.RoomDao;
import com.garrevel.core.model.dao.RoomMemberDao;
import dagger.internal.Factory;
import dagger.internal.Provider;
import io.github.jan.supabase.SupabaseClient;

public final class OfflineFirstRoomRepository_Factory implements Factory<OfflineFirstRoomRepository> {
  private final Provider<RoomDao> roomDaoProvider;

  private final Provider<RoomMemberDao> roomMemberDaoProvider;

  private final Provider<SupabaseClient> clientProvider;

  public OfflineFirstRoomRepository_Factory(Provider<RoomDao> roomDaoProvider, Provider<RoomMemberDao> roomMemberDaoProvider, Provider<SupabaseClient> clientProvider) {
    this.roomDaoProvider = roomDaoProvider;
    this.roomMemberDaoProvider = roomMemberDaoProvider;
    this.clientProvider = clientProvider;
  }

  @Override
  public OfflineFirstRoomRepository get() {
    // Nothing is cached, so every call builds a separate repository around whatever the providers
    // return at that moment.
    return newInstance(roomDaoProvider.get(), roomMemberDaoProvider.get(), clientProvider.get());
  }

  public static OfflineFirstRoomRepository_Factory create(Provider<RoomDao> roomDaoProvider, Provider<RoomMemberDao> roomMemberDaoProvider, Provider<SupabaseClient> clientProvider) {
    return new OfflineFirstRoomRepository_Factory(roomDaoProvider, roomMemberDaoProvider, clientProvider);
  }

  /**
   * Static constructor call, usable with instances already in hand and no providers.
   */
  public static OfflineFirstRoomRepository newInstance(RoomDao roomDao, RoomMemberDao roomMemberDao, SupabaseClient client) {
    return new OfflineFirstRoomRepository(roomDao, roomMemberDao, client);
  }
}
