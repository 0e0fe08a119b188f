/*
 * Builds OfflineFirstContributionRepository for Dagger from a ContributionConsentDao, a
 * CommunityLanguageDao and a SupabaseClient. create() and the constructor only store the three
 * providers. get() then resolves each one and forwards the values to newInstance, the only place
 * here that calls the repository constructor.
 */
package com.garrevel.core.data;

import com.garrevel.core.model.dao.CommunityLanguageDao;
import com.garrevel.core.model.dao.ContributionConsentDao;
import dagger.internal.Factory;
import dagger.internal.Provider;
import io.github.jan.supabase.SupabaseClient;

/**
 * Holds providers rather than instances, so nothing is resolved until get() runs.
 */
public final class OfflineFirstContributionRepository_Factory implements Factory<OfflineFirstContributionRepository> {
  /**
   * The three provider fields are final and set once, so one factory always draws from the same
   * sources.
   */
  private final Provider<ContributionConsentDao> contributionConsentDaoProvider;

  private final Provider<CommunityLanguageDao> communityLanguageDaoProvider;

  private final Provider<SupabaseClient> clientProvider;

  public OfflineFirstContributionRepository_Factory(Provider<ContributionConsentDao> contributionConsentDaoProvider, Provider<CommunityLanguageDao> communityLanguageDaoProvider, Provider<SupabaseClient> clientProvider) {
    this.contributionConsentDaoProvider = contributionConsentDaoProvider;
    this.communityLanguageDaoProvider = communityLanguageDaoProvider;
    this.clientProvider = clientProvider;
  }

  @Override
  public OfflineFirstContributionRepository get() {
    // Each call builds a fresh repository, and the providers are consulted in declaration order.
    return newInstance(contributionConsentDaoProvider.get(), communityLanguageDaoProvider.get(), clientProvider.get());
  }

  public static OfflineFirstContributionRepository_Factory create(Provider<ContributionConsentDao> contributionConsentDaoProvider, Provider<CommunityLanguageDao> communityLanguageDaoProvider, Provider<SupabaseClient> clientProvider) {
    return new OfflineFirstContributionRepository_Factory(contributionConsentDaoProvider, communityLanguageDaoProvider, clientProvider);
  }

  /**
   * Usable directly when the three dependencies are already at hand, in the constructor's
   * parameter order.
   */
  public static OfflineFirstContributionRepository newInstance(ContributionConsentDao contributionConsentDao, CommunityLanguageDao communityLanguageDao, SupabaseClient client) {
    return new OfflineFirstContributionRepository(contributionConsentDao, communityLanguageDao, client);
  }
}
