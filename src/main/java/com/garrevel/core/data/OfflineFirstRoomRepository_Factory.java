package com.garrevel.core.data;

import com.garrevel.core.model.dao.RoomDao;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Keeps the room DAO provider unresolved until get() runs.
 */
public final class OfflineFirstRoomRepository_Factory implements Factory<OfflineFirstRoomRepository> {
  private final Provider<RoomDao> roomDaoProvider;

  public OfflineFirstRoomRepository_Factory(Provider<RoomDao> roomDaoProvider) {
    this.roomDaoProvider = roomDaoProvider;
  }

  @Override
  public OfflineFirstRoomRepository get() {
    // Every call builds a new repository from the provider's current DAO.
    return newInstance(roomDaoProvider.get());
  }

  public static OfflineFirstRoomRepository_Factory create(Provider<RoomDao> roomDaoProvider) {
    return new OfflineFirstRoomRepository_Factory(roomDaoProvider);
  }

  public static OfflineFirstRoomRepository newInstance(RoomDao roomDao) {
    return new OfflineFirstRoomRepository(roomDao);
  }
}
