package com.garrevel.core.data;

import com.garrevel.core.model.dao.MessageDao;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * The message DAO is resolved only when get() runs, not at construction.
 */
public final class OfflineFirstMessageRepository_Factory implements Factory<OfflineFirstMessageRepository> {
  private final Provider<MessageDao> messageDaoProvider;

  public OfflineFirstMessageRepository_Factory(Provider<MessageDao> messageDaoProvider) {
    this.messageDaoProvider = messageDaoProvider;
  }

  @Override
  public OfflineFirstMessageRepository get() {
    // Every call yields a new repository around the provider's current DAO.
    return newInstance(messageDaoProvider.get());
  }

  public static OfflineFirstMessageRepository_Factory create(
      Provider<MessageDao> messageDaoProvider) {
    return new OfflineFirstMessageRepository_Factory(messageDaoProvider);
  }

  public static OfflineFirstMessageRepository newInstance(MessageDao messageDao) {
    return new OfflineFirstMessageRepository(messageDao);
  }
}
