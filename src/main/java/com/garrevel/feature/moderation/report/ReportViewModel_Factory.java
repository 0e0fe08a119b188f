/*
 * Builds ReportViewModel instances for Dagger: get pulls a ModerationRepository and a
 * UserBlockPort from the two stored providers and hands them to newInstance, which calls the
 * constructor directly.
 */
package com.garrevel.feature.moderation.report;

import com.garrevel.core.model.repository.ModerationRepository;
import com.garrevel.feature.moderation.domain.UserBlockPort;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ReportViewModel_Factory implements Factory<ReportViewModel> {
  private final Provider<ModerationRepository> moderationRepositoryProvider;

  private final Provider<UserBlockPort> userBlockPortProvider;

  public ReportViewModel_Factory(Provider<ModerationRepository> moderationRepositoryProvider,
      Provider<UserBlockPort> userBlockPortProvider) {
    this.moderationRepositoryProvider = moderationRepositoryProvider;
    this.userBlockPortProvider = userBlockPortProvider;
  }

  /**
   * Asks both providers on every call, repository first, and constructs anew, so each call yields
   * a separate ReportViewModel.
   */
  @Override
  public ReportViewModel get() {
    return newInstance(moderationRepositoryProvider.get(), userBlockPortProvider.get());
  }

  /**
   * Wraps the providers without calling them; no dependency is resolved until get runs.
   */
  public static ReportViewModel_Factory create(
      Provider<ModerationRepository> moderationRepositoryProvider,
      Provider<UserBlockPort> userBlockPortProvider) {
    return new ReportViewModel_Factory(moderationRepositoryProvider, userBlockPortProvider);
  }

  /**
   * Static entry point that skips the providers, for callers that already hold both dependencies.
   */
  public static ReportViewModel newInstance(ModerationRepository moderationRepository,
      UserBlockPort userBlockPort) {
    return new ReportViewModel(moderationRepository, userBlockPort);
  }
}
