/*
 * Builds SupabaseModerationQueue from a Supabase client, a moderation repository and a community
 * repository. The constructor and create only store the three providers. get resolves them, client
 * first, and passes them to newInstance, which calls the queue constructor in the same parameter
 * order.
 */
package com.garrevel.moderation;

import com.garrevel.core.model.repository.CommunityRepository;
import com.garrevel.core.model.repository.ModerationRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.github.jan.supabase.SupabaseClient;

public final class SupabaseModerationQueue_Factory implements Factory<SupabaseModerationQueue> {
  private final Provider<SupabaseClient> clientProvider;

  private final Provider<ModerationRepository> moderationRepositoryProvider;

  private final Provider<CommunityRepository> communityRepositoryProvider;

  public SupabaseModerationQueue_Factory(Provider<SupabaseClient> clientProvider,
      Provider<ModerationRepository> moderationRepositoryProvider,
      Provider<CommunityRepository> communityRepositoryProvider) {
    this.clientProvider = clientProvider;
    this.moderationRepositoryProvider = moderationRepositoryProvider;
    this.communityRepositoryProvider = communityRepositoryProvider;
  }

  @Override
  public SupabaseModerationQueue get() {
    // A new queue is made on every call. If a provider throws, the exception surfaces here before
    // any queue exists, and the providers after it in the argument list are not queried.
    return newInstance(clientProvider.get(), moderationRepositoryProvider.get(), communityRepositoryProvider.get());
  }

  public static SupabaseModerationQueue_Factory create(Provider<SupabaseClient> clientProvider,
      Provider<ModerationRepository> moderationRepositoryProvider,
      Provider<CommunityRepository> communityRepositoryProvider) {
    return new SupabaseModerationQueue_Factory(clientProvider, moderationRepositoryProvider, communityRepositoryProvider);
  }

  /**
   * Usable without providers when the client and both repositories are already at hand.
   */
  public static SupabaseModerationQueue newInstance(SupabaseClient client,
      ModerationRepository moderationRepository, CommunityRepository communityRepository) {
    return new SupabaseModerationQueue(client, moderationRepository, communityRepository);
  }
}
