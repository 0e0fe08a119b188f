/*
 * Builds OfflineFirstCommunityRepository for Dagger from a CommunityDao, a CommunityMemberDao and
 * a SupabaseClient. The constructor and create() keep only the providers. get() asks each provider
 * once per call, in field order, and passes the results to newInstance, which invokes the
 * repository constructor.
 */
package com.garrevel.core.data;

import com.garrevel.core.model.dao.CommunityDao;
import com.garrevel.core.model.dao.CommunityMemberDao;
import dagger.internal.Factory;
import dagger.internal.Provider;
import io.github.jan.supabase.SupabaseClient;

public final class OfflineFirstCommunityRepository_Factory implements Factory<OfflineFirstCommunityRepository> {
  private final Provider<CommunityDao> communityDaoProvider;

  private final Provider<CommunityMemberDao> communityMemberDaoProvider;

  private final Provider<SupabaseClient> clientProvider;

  public OfflineFirstCommunityRepository_Factory(Provider<CommunityDao> communityDaoProvider, Provider<CommunityMemberDao> communityMemberDaoProvider, Provider<SupabaseClient> clientProvider) {
    this.communityDaoProvider = communityDaoProvider;
    this.communityMemberDaoProvider = communityMemberDaoProvider;
    this.clientProvider = clientProvider;
  }

  @Override
  public OfflineFirstCommunityRepository get() {
    // No instance is cached here, so two get() calls build two separate repositories.
    return newInstance(communityDaoProvider.get(), communityMemberDaoProvider.get(), clientProvider.get());
  }

  public static OfflineFirstCommunityRepository_Factory create(Provider<CommunityDao> communityDaoProvider, Provider<CommunityMemberDao> communityMemberDaoProvider, Provider<SupabaseClient> clientProvider) {
    return new OfflineFirstCommunityRepository_Factory(communityDaoProvider, communityMemberDaoProvider, clientProvider);
  }

  /**
   * Static entry point for callers that already hold the three dependencies, skipping the
   * providers.
   */
  public static OfflineFirstCommunityRepository newInstance(CommunityDao communityDao, CommunityMemberDao communityMemberDao, SupabaseClient client) {
    return new OfflineFirstCommunityRepository(communityDao, communityMemberDao, client);
  }
}
