package com.garrevel.core.data;

import com.garrevel.core.model.dao.CommunityDao;
import com.garrevel.core.model.dao.CommunityMemberDao;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Keeps both DAO providers unresolved until get() runs.
 */
public final class OfflineFirstCommunityRepository_Factory implements Factory<OfflineFirstCommunityRepository> {
  private final Provider<CommunityDao> communityDaoProvider;

  private final Provider<CommunityMemberDao> communityMemberDaoProvider;

  public OfflineFirstCommunityRepository_Factory(Provider<CommunityDao> communityDaoProvider,
      Provider<CommunityMemberDao> communityMemberDaoProvider) {
    this.communityDaoProvider = communityDaoProvider;
    this.communityMemberDaoProvider = communityMemberDaoProvider;
  }

  @Override
  public OfflineFirstCommunityRepository get() {
    // Community DAO first, then member DAO, matching the repository constructor; each call builds
    // a new repository.
    return newInstance(communityDaoProvider.get(), communityMemberDaoProvider.get());
  }

  public static OfflineFirstCommunityRepository_Factory create(
      Provider<CommunityDao> communityDaoProvider,
      Provider<CommunityMemberDao> communityMemberDaoProvider) {
    return new OfflineFirstCommunityRepository_Factory(communityDaoProvider, communityMemberDaoProvider);
  }

  /**
   * For callers that already hold both DAOs and can skip the providers.
   */
  public static OfflineFirstCommunityRepository newInstance(CommunityDao communityDao,
      CommunityMemberDao communityMemberDao) {
    return new OfflineFirstCommunityRepository(communityDao, communityMemberDao);
  }
}
