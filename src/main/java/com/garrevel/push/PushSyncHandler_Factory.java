/*
 * Assembles PushSyncHandler from five dependencies: the message repository, room DAO, notifier,
 * keyring unlocker and message DAO. The constructor and create only store the five providers, so
 * nothing is resolved until get runs. get then hands the resolved values to newInstance, which
 * calls the handler constructor with them in the same order.
 */
package com.garrevel.push;

import com.garrevel.core.model.dao.MessageDao;
import com.garrevel.core.model.dao.RoomDao;
import com.garrevel.core.model.repository.MessageRepository;
import com.garrevel.crypto.KeyringUnlocker;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PushSyncHandler_Factory implements Factory<PushSyncHandler> {
  private final Provider<MessageRepository> messageRepositoryProvider;

  private final Provider<RoomDao> roomDaoProvider;

  /**
   * Supplies EsseNotifier, the type that EsseNotifier_Factory in this package builds from an
   * Android Context.
   */
  private final Provider<EsseNotifier> notifierProvider;

  /**
   * Supplies the KeyringUnlocker the handler receives; this provider is resolved only when get
   * runs, not when the factory is created.
   */
  private final Provider<KeyringUnlocker> keyringUnlockerProvider;

  private final Provider<MessageDao> messageDaoProvider;

  public PushSyncHandler_Factory(Provider<MessageRepository> messageRepositoryProvider,
      Provider<RoomDao> roomDaoProvider, Provider<EsseNotifier> notifierProvider,
      Provider<KeyringUnlocker> keyringUnlockerProvider, Provider<MessageDao> messageDaoProvider) {
    this.messageRepositoryProvider = messageRepositoryProvider;
    this.roomDaoProvider = roomDaoProvider;
    this.notifierProvider = notifierProvider;
    this.keyringUnlockerProvider = keyringUnlockerProvider;
    this.messageDaoProvider = messageDaoProvider;
  }

  @Override
  public PushSyncHandler get() {
    // All five providers are queried on every call, in constructor order. The handler exists only
    // after each one has returned.
    return newInstance(messageRepositoryProvider.get(), roomDaoProvider.get(), notifierProvider.get(), keyringUnlockerProvider.get(), messageDaoProvider.get());
  }

  public static PushSyncHandler_Factory create(
      Provider<MessageRepository> messageRepositoryProvider, Provider<RoomDao> roomDaoProvider,
      Provider<EsseNotifier> notifierProvider,
      Provider<KeyringUnlocker> keyringUnlockerProvider, Provider<MessageDao> messageDaoProvider) {
    return new PushSyncHandler_Factory(messageRepositoryProvider, roomDaoProvider, notifierProvider, keyringUnlockerProvider, messageDaoProvider);
  }

  /**
   * Direct construction for callers that already hold all five dependencies.
   */
  public static PushSyncHandler newInstance(MessageRepository messageRepository, RoomDao roomDao,
      EsseNotifier notifier, KeyringUnlocker keyringUnlocker, MessageDao messageDao) {
    // Every parameter type differs, so passing the arguments in the wrong order fails to compile
    // rather than wiring in the wrong dependency.
    return new PushSyncHandler(messageRepository, roomDao, notifier, keyringUnlocker, messageDao);
  }
}
