/*
 * Builds PrivacySettingsViewModel from a privacy settings port and a community repository. The
 * constructor or create stores the two providers. get resolves both and passes them to
 * newInstance, which calls the view model constructor.
 */
package com.garrevel.feature.settings.privacy;

import com.garrevel.core.model.repository.CommunityRepository;
import com.garrevel.feature.settings.domain.PrivacySettingsPort;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PrivacySettingsViewModel_Factory implements Factory<PrivacySettingsViewModel> {
  private final Provider<PrivacySettingsPort> privacySettingsPortProvider;

  private final Provider<CommunityRepository> communityRepositoryProvider;

  public PrivacySettingsViewModel_Factory(
      Provider<PrivacySettingsPort> privacySettingsPortProvider,
      Provider<CommunityRepository> communityRepositoryProvider) {
    this.privacySettingsPortProvider = privacySettingsPortProvider;
    this.communityRepositoryProvider = communityRepositoryProvider;
  }

  @Override
  public PrivacySettingsViewModel get() {
    // The providers are read in constructor order, port first, on each call, so a new view model
    // comes back every time.
    return newInstance(privacySettingsPortProvider.get(), communityRepositoryProvider.get());
  }

  public static PrivacySettingsViewModel_Factory create(
      Provider<PrivacySettingsPort> privacySettingsPortProvider,
      Provider<CommunityRepository> communityRepositoryProvider) {
    return new PrivacySettingsViewModel_Factory(privacySettingsPortProvider, communityRepositoryProvider);
  }

  /**
   * Lets a caller that already holds both dependencies skip the providers.
   */
  public static PrivacySettingsViewModel newInstance(PrivacySettingsPort privacySettingsPort,
      CommunityRepository communityRepository) {
    return new PrivacySettingsViewModel(privacySettingsPort, communityRepository);
  }
}
