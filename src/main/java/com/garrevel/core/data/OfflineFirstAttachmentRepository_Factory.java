/*
 * Builds OfflineFirstAttachmentRepository for Dagger from providers of an AttachmentDao, a
 * SupabaseClient and a CryptoEngine. create() only stores the providers. get() draws one value
 * from each provider and hands them to newInstance, which calls the constructor directly.
 * newInstance can also be called on its own with ready instances, bypassing the providers.
 */
package com.garrevel.core.data;

import com.garrevel.core.model.CryptoEngine;
import com.garrevel.core.model.dao.AttachmentDao;
import dagger.internal.Factory;
import dagger.internal.Provider;
import io.github.jan.supabase.SupabaseClient;

public final class OfflineFirstAttachmentRepository_Factory implements Factory<OfflineFirstAttachmentRepository> {
  private final Provider<AttachmentDao> attachmentDaoProvider;

  private final Provider<SupabaseClient> clientProvider;

  private final Provider<CryptoEngine> cryptoEngineProvider;

  public OfflineFirstAttachmentRepository_Factory(Provider<AttachmentDao> attachmentDaoProvider, Provider<SupabaseClient> clientProvider, Provider<CryptoEngine> cryptoEngineProvider) {
    this.attachmentDaoProvider = attachmentDaoProvider;
    this.clientProvider = clientProvider;
    this.cryptoEngineProvider = cryptoEngineProvider;
  }

  @Override
  public OfflineFirstAttachmentRepository get() {
    // Arguments follow the constructor's order, and nothing is cached, so each call yields a new
    // repository.
    return newInstance(attachmentDaoProvider.get(), clientProvider.get(), cryptoEngineProvider.get());
  }

  public static OfflineFirstAttachmentRepository_Factory create(Provider<AttachmentDao> attachmentDaoProvider, Provider<SupabaseClient> clientProvider, Provider<CryptoEngine> cryptoEngineProvider) {
    return new OfflineFirstAttachmentRepository_Factory(attachmentDaoProvider, clientProvider, cryptoEngineProvider);
  }

  public static OfflineFirstAttachmentRepository newInstance(AttachmentDao attachmentDao, SupabaseClient client, CryptoEngine cryptoEngine) {
    return new OfflineFirstAttachmentRepository(attachmentDao, client, cryptoEngine);
  }
}
