package com.garrevel.moderation

import com.garrevel.core.model.EsseError
import com.garrevel.core.model.EsseResult
import com.garrevel.core.model.repository.CommunityRepository
import com.garrevel.core.model.repository.ModerationRepository
import com.garrevel.feature.moderation.domain.ModerationQueueEntry
import com.garrevel.feature.moderation.domain.ModerationQueuePort

import com.garrevel.core.network.dto.Wire
import com.garrevel.core.network.runNetworkCatching
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.auth.auth
import io.github.jan.supabase.postgrest.postgrest
import io.github.jan.supabase.postgrest.query.Columns
import io.github.jan.supabase.postgrest.query.Order
import io.github.jan.supabase.postgrest.query.filter.PostgrestFilterBuilder

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Implementation Supabase de la [ModerationQueuePort] : lit la file des signalements
 * en attente dans la table `report` et delegue les actions de moderation au
 * `ModerationRepository` (mute) et au `CommunityRepository.ban`.
 *
 * `observeQueue` recharge la file a chaque collecte et apres chaque decision appliquee.
 *
 * Une decision clot les signalements qu'elle regle (`state`, `motivation`, `decided_at`,
 * `decided_by`) : `dismiss` le signalement vise, `mute` et `ban` les signalements en attente
 * visant ce membre dans la communaute.
 */
@Singleton
class SupabaseModerationQueue @Inject constructor(
    private val client: SupabaseClient,
    private val moderationRepository: ModerationRepository,
    private val communityRepository: CommunityRepository,
) : ModerationQueuePort {

    /** Bumped after each decision applied, so every open queue loads again. */
    private val decisions = MutableStateFlow(0)

    /**
     * Emits one snapshot per collection and a new one after each decision applied. Query or
     * decoding errors are thrown to the collector.
     */
    override fun observeQueue(communityId: String): Flow<List<ModerationQueueEntry>> =
        decisions.map { fetchQueue(communityId) }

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

    /** A moderator closes the report with its motivation; the row rules allow no other writer. */
    override suspend fun dismiss(reportId: String, motivation: String): EsseResult<Unit> =
        decide(STATE_DISMISSED, motivation) { eq("id", reportId) }

    override suspend fun mute(communityId: String, userId: String, until: Long, motivation: String): EsseResult<Unit> =
        moderationRepository.mute(communityId, userId, until).then {
            decide(STATE_MUTED, motivation) { pendingAbout(communityId, userId) }
        }

    /** ban-member takes no motivation; it is kept on the reports the ban settles. */
    override suspend fun ban(communityId: String, userId: String, motivation: String): EsseResult<Unit> =
        communityRepository.ban(communityId, userId).then {
            decide(STATE_BANNED, motivation) { pendingAbout(communityId, userId) }
        }

    private fun PostgrestFilterBuilder.pendingAbout(communityId: String, userId: String) {
        eq("community_id", communityId)
        eq("reported_id", userId)
        eq("state", STATE_PENDING)
    }

    private suspend fun decide(
        state: String,
        motivation: String,
        reports: PostgrestFilterBuilder.() -> Unit,
    ): EsseResult<Unit> {
        val userId = client.auth.currentUserOrNull()?.id ?: return EsseResult.Failure(EsseError.Unauthorized)
        val result = runNetworkCatching {
            client.postgrest.from(TABLE_REPORT).update(
                buildJsonObject {
                    put("state", state)
                    put("motivation", motivation)
                    put("decided_at", Wire.fromEpochMillis(System.currentTimeMillis()))
                    put("decided_by", userId)
                },
            ) { filter(reports) }
            Unit
        }
        decisions.update { it + 1 }
        return result
    }

    private suspend fun EsseResult<Unit>.then(next: suspend () -> EsseResult<Unit>): EsseResult<Unit> =
        if (this is EsseResult.Success) next() else this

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
        const val STATE_DISMISSED = "dismissed"
        const val STATE_MUTED = "muted"
        const val STATE_BANNED = "banned"
        const val TABLE_REPORT = "report"
    }
}
