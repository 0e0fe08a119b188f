package com.garrevel.moderation

import com.garrevel.core.model.EsseError
import com.garrevel.core.model.EsseResult
import com.garrevel.core.model.repository.CommunityRepository
import com.garrevel.core.model.repository.ModerationRepository
import com.garrevel.feature.moderation.domain.ModerationQueueEntry
import com.garrevel.feature.moderation.domain.ModerationQueuePort

import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.postgrest.postgrest
import io.github.jan.supabase.postgrest.query.Columns
import io.github.jan.supabase.postgrest.query.Order

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Implementation Supabase de la [ModerationQueuePort] : lit la file des signalements
 * en attente dans la table `report` et delegue les actions de moderation au
 * `ModerationRepository` (mute) et au `CommunityRepository.ban`.
 *
 * `observeQueue` est un `flow {}` qui charge la file une fois par collecte.
 *
 * `dismiss` n'est pas implemente cote client et renvoie `EsseError.Unexpected`.
 */
@Singleton
class SupabaseModerationQueue @Inject constructor(
    private val client: SupabaseClient,
    private val moderationRepository: ModerationRepository,
    private val communityRepository: CommunityRepository,
) : ModerationQueuePort {

    /**
     * Emits one snapshot per collection and then completes, so later reports appear only on a new
     * collect. Query or decoding errors are thrown to the collector.
     */
    override fun observeQueue(communityId: String): Flow<List<ModerationQueueEntry>> = flow {
        emit(fetchQueue(communityId))
    }

    private suspend fun fetchQueue(communityId: String): List<ModerationQueueEntry> =
        client.postgrest.from(TABLE_REPORT)
            .select(Columns.raw(QUEUE_COLUMNS)) {
                // Both conditions apply together: only reports of this community whose state is
                // still pending.
                filter {
                    eq("community_id", communityId)
                    eq("state", STATE_PENDING)
                }
                // Newest reports first.
                order("created_at", Order.DESCENDING)
            }
            .decodeList<ReportQueueRowDto>()
            .map { it.toEntry() }

    /**
     * Always returns a Failure and writes nothing to report, whatever the arguments.
     */
    override suspend fun dismiss(reportId: String, motivation: String): EsseResult<Unit> =
        EsseResult.Failure(
            EsseError.Unexpected(
                "dismiss non implemente : aucune ecriture client sur report (0034), Edge Function de decision a arbitrer",
            ),
        )

    override suspend fun mute(communityId: String, userId: String, until: Long): EsseResult<Unit> =
        moderationRepository.mute(communityId, userId, until)

    /**
     * motivation is not forwarded; only the community and user reach the ban.
     */
    override suspend fun ban(communityId: String, userId: String, motivation: String): EsseResult<Unit> =
        communityRepository.ban(communityId, userId)

    companion object {
        /** Les alias `reported:` et `reporter:` distinguent les deux embeddings qui
         *  ramenent le `display_name` de la personne signalee et du signaleur. */
        const val QUEUE_COLUMNS =
            "id,message_id,room_id,community_id,reason,disclosed_body,franking_verdict," +
                "created_at,reported_id,reporter_id," +
                "reported:reported_id(display_name)," +
                "reporter:reporter_id(display_name)"
        // Compared exactly against the stored state, so a different spelling returns an empty
        // queue.
        const val STATE_PENDING = "pending"
        const val TABLE_REPORT = "report"
    }
}
