package com.garrevel.core.data;

import com.garrevel.core.model.dao.AttachmentDao;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Holds a provider, not a DAO, so nothing is resolved until get() runs.
 */
public final class OfflineFirstAttachmentRepository_Factory implements Factory<OfflineFirstAttachmentRepository> {
  private final Provider<AttachmentDao> attachmentDaoProvider;

  public OfflineFirstAttachmentRepository_Factory(Provider<AttachmentDao> attachmentDaoProvider) {
    this.attachmentDaoProvider = attachmentDaoProvider;
  }

  @Override
  public OfflineFirstAttachmentRepository get() {
    // Each call takes the DAO from the provider and builds a new repository.
    return newInstance(attachmentDaoProvider.get());
  }

  public static OfflineFirstAttachmentRepository_Factory create(
      Provider<AttachmentDao> attachmentDaoProvider) {
    return new OfflineFirstAttachmentRepository_Factory(attachmentDaoProvider);
  }

  public static OfflineFirstAttachmentRepository newInstance(AttachmentDao attachmentDao) {
    return new OfflineFirstAttachmentRepository(attachmentDao);
  }
}
