/*
 * Creates ContributionConsentViewModel instances for Dagger: get resolves a ContributionRepository
 * from the stored provider and passes it through newInstance to the constructor.
 */
package com.garrevel.feature.settings.contribution;

import com.garrevel.core.model.repository.ContributionRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ContributionConsentViewModel_Factory implements Factory<ContributionConsentViewModel> {
  private final Provider<ContributionRepository> contributionRepositoryProvider;

  public ContributionConsentViewModel_Factory(
      Provider<ContributionRepository> contributionRepositoryProvider) {
    this.contributionRepositoryProvider = contributionRepositoryProvider;
  }

  /**
   * Resolves the repository anew on each call and constructs anew, so every get yields a separate
   * view model.
   */
  @Override
  public ContributionConsentViewModel get() {
    return newInstance(contributionRepositoryProvider.get());
  }

  /**
   * Keeps the provider without resolving it; resolution waits for get.
   */
  public static ContributionConsentViewModel_Factory create(
      Provider<ContributionRepository> contributionRepositoryProvider) {
    return new ContributionConsentViewModel_Factory(contributionRepositoryProvider);
  }

  /**
   * Lets callers that already hold a repository build the view model without any provider.
   */
  public static ContributionConsentViewModel newInstance(
      ContributionRepository contributionRepository) {
    return new ContributionConsentViewModel(contributionRepository);
  }
}
