/*
 * Builds OfflineFirstMessageRepository for Dagger from eight providers: the message, reaction and
 * room-member DAOs, the SupabaseClient, the CryptoEngine, a RealtimeTransport, the
 * DeviceAliasStore and the EsseWorkScheduler. create() and the constructor just keep the
 * providers. get() resolves all eight on every call and forwards them through newInstance to the
 * repository constructor. Because no instance is kept, each get() gives a new repository.
 */
package com.garrevel.core.data;

import com.garrevel.core.model.CryptoEngine;
import com.garrevel.core.model.dao.MessageDao;
import com.garrevel.core.model.dao.ReactionDao;
import com.garrevel.core.model.dao.RoomMemberDao;
import com.garrevel.core.network.realtime.RealtimeTransport;
import com.garrevel.crypto.DeviceAliasStore;
import com.garrevel.work.EsseWorkScheduler;
import dagger.internal.Factory;
import dagger.internal.Provider;
import io.github.jan.supabase.SupabaseClient;

public final class OfflineFirstMessageRepository_Factory implements Factory<OfflineFirstMessageRepository> {
  private final Provider<MessageDao> messageDaoProvider;

  private final Provider<ReactionDao> reactionDaoProvider;

  private final Provider<RoomMemberDao> roomMemberDaoProvider;

  private final Provider<SupabaseClient> clientProvider;

  private final Provider<CryptoEngine> cryptoEngineProvider;

  private final Provider<RealtimeTransport> realtimeProvider;

  private final Provider<DeviceAliasStore> deviceAliasStoreProvider;

  private final Provider<EsseWorkScheduler> workSchedulerProvider;

  /**
   * Each provider goes to the field of the same name. Every provider has a distinct type
   * parameter, so two swapped arguments would not compile.
   */
  public OfflineFirstMessageRepository_Factory(Provider<MessageDao> messageDaoProvider, Provider<ReactionDao> reactionDaoProvider, Provider<RoomMemberDao> roomMemberDaoProvider, Provider<SupabaseClient> clientProvider, Provider<CryptoEngine> cryptoEngineProvider, Provider<RealtimeTransport> realtimeProvider, Provider<DeviceAliasStore> deviceAliasStoreProvider, Provider<EsseWorkScheduler> workSchedulerProvider) {
    this.messageDaoProvider = messageDaoProvider;
    this.reactionDaoProvider = reactionDaoProvider;
    this.roomMemberDaoProvider = roomMemberDaoProvider;
    this.clientProvider = clientProvider;
    this.cryptoEngineProvider = cryptoEngineProvider;
    this.realtimeProvider = realtimeProvider;
    this.deviceAliasStoreProvider = deviceAliasStoreProvider;
    this.workSchedulerProvider = workSchedulerProvider;
  }

  @Override
  public OfflineFirstMessageRepository get() {
    // Providers are resolved left to right in constructor order. If one of them throws, the call
    // stops before the later ones are resolved and before any repository exists.
    return newInstance(messageDaoProvider.get(), reactionDaoProvider.get(), roomMemberDaoProvider.get(), clientProvider.get(), cryptoEngineProvider.get(), realtimeProvider.get(), deviceAliasStoreProvider.get(), workSchedulerProvider.get());
  }

  public static OfflineFirstMessageRepository_Factory create(Provider<MessageDao> messageDaoProvider, Provider<ReactionDao> reactionDaoProvider, Provider<RoomMemberDao> roomMemberDaoProvider, Provider<SupabaseClient> clientProvider, Provider<CryptoEngine> cryptoEngineProvider, Provider<RealtimeTransport> realtimeProvider, Provider<DeviceAliasStore> deviceAliasStoreProvider, Provider<EsseWorkScheduler> workSchedulerProvider) {
    return new OfflineFirstMessageRepository_Factory(messageDaoProvider, reactionDaoProvider, roomMemberDaoProvider, clientProvider, cryptoEngineProvider, realtimeProvider, deviceAliasStoreProvider, workSchedulerProvider);
  }

  /**
   * With eight positional parameters, any change to the repository constructor must be mirrored
   * here, in create() and in get(), in the same order.
   */
  public static OfflineFirstMessageRepository newInstance(MessageDao messageDao, ReactionDao reactionDao, RoomMemberDao roomMemberDao, SupabaseClient client, CryptoEngine cryptoEngine, RealtimeTransport realtime, DeviceAliasStore deviceAliasStore, EsseWorkScheduler workScheduler) {
    return new OfflineFirstMessageRepository(messageDao, reactionDao, roomMemberDao, client, cryptoEngine, realtime, deviceAliasStore, workScheduler);
  }
}
