/*
 * Builds SendMessageWorker from two kinds of input: the runtime context and WorkerParameters,
 * given per call, and a MessageRepository and MessageDao drawn from held providers. The assisted
 * factory Impl calls get, and newInstance is the single place the constructor runs.
 */
package com.garrevel.work;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.garrevel.core.model.dao.MessageDao;
import com.garrevel.core.model.repository.MessageRepository;

import dagger.internal.Provider;

public final class SendMessageWorker_Factory {
  private final Provider<MessageRepository> messageRepositoryProvider;

  private final Provider<MessageDao> messageDaoProvider;

  public SendMessageWorker_Factory(Provider<MessageRepository> messageRepositoryProvider,
      Provider<MessageDao> messageDaoProvider) {
    this.messageRepositoryProvider = messageRepositoryProvider;
    this.messageDaoProvider = messageDaoProvider;
  }

  /**
   * Both providers are asked on every call, in the order repository first, then DAO. Each new
   * worker therefore receives whatever instances those providers' scopes hand out.
   */
  public SendMessageWorker get(Context appContext, WorkerParameters params) {
    return newInstance(appContext, params, messageRepositoryProvider.get(), messageDaoProvider.get());
  }

  public static SendMessageWorker_Factory create(
      Provider<MessageRepository> messageRepositoryProvider,
      Provider<MessageDao> messageDaoProvider) {
    return new SendMessageWorker_Factory(messageRepositoryProvider, messageDaoProvider);
  }

  /**
   * The arguments go to the constructor in this exact order, so the constructor's parameter list
   * and this call must change together.
   */
  public static SendMessageWorker newInstance(Context appContext, WorkerParameters params,
      MessageRepository messageRepository, MessageDao messageDao) {
    return new SendMessageWorker(appContext, params, messageRepository, messageDao);
  }
}
