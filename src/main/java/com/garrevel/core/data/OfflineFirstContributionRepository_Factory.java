package com.garrevel.core.data;

import com.garrevel.core.model.dao.CommunityLanguageDao;
import com.garrevel.core.model.dao.ContributionConsentDao;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Holds providers rather than DAOs, so neither DAO is resolved until get() runs.
 */
public final class OfflineFirstContributionRepository_Factory implements Factory<OfflineFirstContributionRepository> {
  private final Provider<ContributionConsentDao> contributionConsentDaoProvider;

  private final Provider<CommunityLanguageDao> communityLanguageDaoProvider;

  public OfflineFirstContributionRepository_Factory(
      Provider<ContributionConsentDao> contributionConsentDaoProvider,
      Provider<CommunityLanguageDao> communityLanguageDaoProvider) {
    this.contributionConsentDaoProvider = contributionConsentDaoProvider;
    this.communityLanguageDaoProvider = communityLanguageDaoProvider;
  }

  @Override
  public OfflineFirstContributionRepository get() {
    // Consent DAO first, then language DAO, in the order the repository constructor takes them.
    return newInstance(contributionConsentDaoProvider.get(), communityLanguageDaoProvider.get());
  }

  public static OfflineFirstContributionRepository_Factory create(
      Provider<ContributionConsentDao> contributionConsentDaoProvider,
      Provider<CommunityLanguageDao> communityLanguageDaoProvider) {
    return new OfflineFirstContributionRepository_Factory(contributionConsentDaoProvider, communityLanguageDaoProvider);
  }

  /**
   * Builds the repository directly from DAOs the caller already holds, with no providers involved.
   */
  public static OfflineFirstContributionRepository newInstance(
      ContributionConsentDao contributionConsentDao,
      CommunityLanguageDao communityLanguageDao) {
    return new OfflineFirstContributionRepository(contributionConsentDao, communityLanguageDao);
  }
}
