/*
 * Drives the chat screen of one room, whose id comes from the navigation arguments. It merges the
 * room's message stream, each message's reactions, senders' display names, the current user id and
 * typing presence into one RoomState. The UI sends intents through onIntent, which update that
 * state and launch repository calls; failures become one-off snackbar effects. The message combine
 * stores currentUserId, and the typing code reads it. A set of observed profiles makes sure each
 * sender's profile is collected only once.
 */
package com.garrevel.feature.chat

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrevel.core.model.EsseError
import com.garrevel.core.model.EsseResult
import com.garrevel.core.model.repository.AuthRepository
import com.garrevel.core.model.repository.MessageRepository
import com.garrevel.core.model.repository.ProfileRepository
import com.garrevel.core.network.realtime.RealtimeTransport
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/**
 * Cerveau du chat d'UNE room.
 *
 * Reçoit son `roomId` depuis les arguments de navigation (via
 * [SavedStateHandle]).
 *
 * Les messages sont OBSERVÉS en flux continu (`messageRepository.observe(roomId)`)
 * et combinés avec l'utilisateur courant : chaque émission de la couche données
 * remodèle la liste, donc le `StateFlow`, sans action explicite de l'UI.
 *
 * L'UI ne fait qu'émettre des `RoomIntent` ; l'état sort par [state] et les
 * effets ponctuels par [effects].
 */
@HiltViewModel
class RoomViewModel @Inject constructor(
    private val messageRepository: MessageRepository,
    private val authRepository: AuthRepository,
    private val profileRepository: ProfileRepository,
    private val realtime: RealtimeTransport,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    /**
     * requireNotNull throws IllegalArgumentException when the argument is missing, so the
     * ViewModel cannot be built without a room id.
     */
    private val roomId: String = requireNotNull(savedStateHandle[ROOM_ID_KEY]) {
        "roomId absent des arguments de navigation"
    }

    private val _state = MutableStateFlow(RoomState(roomId = roomId))
    val state: StateFlow<RoomState> = _state.asStateFlow()

    /**
     * A buffered channel holds effects sent while no one is collecting, up to its capacity.
     * receiveAsFlow hands each effect to a single collector and does not replay it.
     */
    private val _effects = Channel<RoomEffect>(Channel.BUFFERED)
    val effects: Flow<RoomEffect> = _effects.receiveAsFlow()

    /** Display names from the senders' profiles, by user id; each profile is observed once. */
    private val displayNames = MutableStateFlow<Map<String, String>>(emptyMap())
    /**
     * Only ever grows. Each id in it keeps its profile collector running until viewModelScope is
     * cancelled.
     */
    private val observedProfiles = mutableSetOf<String>()
    /**
     * Written inside the message combine. It stays null until that combine first emits; until then
     * announceTyping sends nothing, and the user's own presence events are not filtered out.
     */
    private var currentUserId: String? = null
    /** When this user last told the room they were typing (0 when they were not). */
    private var typingSentAt = 0L

    /**
     * Both observers are launched before sync. The sync call runs in its own coroutine, so a slow
     * or failing sync does not delay the streams.
     */
    init {
        observeMessages()
        observeTyping()
        // What came while the room was closed is fetched once on opening.
        viewModelScope.launch { messageRepository.sync(roomId) }
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    private fun observeMessages() {
        viewModelScope.launch {
            // Every emitted list starts profile observation for each sender. observeProfile skips
            // ids it already follows, so repeated emissions add no collectors.
            val messages = messageRepository.observe(roomId).onEach { list -> list.forEach { observeProfile(it.senderId) } }
            // Each message's reactions, by message id.
            val reactions = messages.flatMapLatest { list ->
                if (list.isEmpty()) flowOf(emptyMap())
                else combine(list.map { message -> messageRepository.observeReactions(message.id) }) { all ->
                    list.map { it.id }.zip(all.toList()).toMap()
                }
            }
            // No list is produced until every flow has emitted once. After that, an emission from
            // any of them remaps the whole list.
            combine(
                messages,
                authRepository.getCurrentUserId(),
                displayNames,
                reactions,
            ) { messages, currentUserId, names, reactionsById ->
                this@RoomViewModel.currentUserId = currentUserId
                // The reactions map can come from an older list than the messages it is paired
                // with. Keys that are no longer in the current list are dropped. Example: messages
                // [a, b] with a stale map {a, b, c} give {a, b}.
                MessageUiMapper.toUi(messages, currentUserId, names, reactionsById.filterKeys { id -> messages.any { it.id == id } })
            }.collect { messages ->
                // Toujours l'état le PLUS RÉCENT : un changement de mode du
                // composeur ou du panneau (intent concurrent) n'est jamais
                // écrasé par un snapshot de liste pris avant lui.
                _state.value = _state.value.copy(messages = messages.toImmutableList())
            }
        }
    }

    private fun observeProfile(userId: String) {
        // Set.add returns false for an id that is already present, so a second call for the same
        // user returns here.
        if (!observedProfiles.add(userId)) return
        viewModelScope.launch {
            profileRepository.observe(userId).collect { profile ->
                if (profile == null) return@collect
                // Merging the name into displayNames makes the message combine emit again, so
                // sender names in the list are refreshed.
                displayNames.update { it + (userId to profile.displayName) }
                // Typing entries keep the name they had when they were created. They are patched
                // here so a name that arrives later replaces the empty one.
                _state.update { state ->
                    state.copy(typing = state.typing.map { if (it.userId == userId) it.copy(displayName = profile.displayName) else it }.toImmutableList())
                }
            }
        }
    }

    /** Who is typing in the room, as the other members announce it. */
    private fun observeTyping() {
        viewModelScope.launch {
            // Events from the current user are ignored. Each event replaces any earlier entry for
            // that user, so a user appears at most once. A stop event only removes the entry.
            realtime.roomPresence(roomId).collect { event ->
                if (event.userId == currentUserId) return@collect
                observeProfile(event.userId)
                _state.update { state ->
                    val others = state.typing.filterNot { it.userId == event.userId }
                    val typing = if (event.isTyping) others + TypingUi(event.userId, displayNames.value[event.userId].orEmpty()) else others
                    state.copy(typing = typing.toImmutableList())
                }
            }
        }
    }

    /** Tells the room this user is typing (at most every few seconds), or has stopped. */
    private fun announceTyping(isTyping: Boolean) {
        // Nothing is sent before the message combine has produced a user id.
        val userId = currentUserId ?: return
        val now = System.currentTimeMillis()
        // Throttle for typing announcements. Example: a start at t=0 is sent, a start at t=2000 is
        // skipped, and a start at t=3500 is sent.
        if (isTyping && now - typingSentAt < TYPING_REPEAT_MS) return
        // A stop is sent only after a start was sent, and then typingSentAt goes back to 0. A
        // second stop in a row is therefore dropped.
        if (!isTyping && typingSentAt == 0L) return
        typingSentAt = if (isTyping) now else 0L
        viewModelScope.launch { realtime.sendTyping(roomId, userId, isTyping) }
    }

    fun onIntent(intent: RoomIntent) {
        when (intent) {
            is RoomIntent.ComposerTextChanged -> onComposerTextChanged(intent.text)
            RoomIntent.SendClicked -> onSend()
            is RoomIntent.RetryClicked -> onRetry(intent.clientMsgId)
            is RoomIntent.ReplyRequested -> onReplyRequested(intent.messageId)
            is RoomIntent.EditRequested -> onEditRequested(intent.messageId)
            // Clears only the mode. The composer text stays as it is, including text that was
            // preloaded for an edit.
            RoomIntent.ComposerModeCleared -> _state.value = _state.value.copy(composerMode = ComposerMode.Idle)
            is RoomIntent.ReactionToggled -> onReactionToggled(intent.messageId, intent.emoji)
            is RoomIntent.DeleteRequested -> onDelete(intent.messageId)
            is RoomIntent.MessageSelected -> _state.value = _state.value.copy(selectedMessageId = intent.messageId)
            is RoomIntent.SessionKeyRequested -> onSessionKeyRequested(intent.messageId)
            is RoomIntent.MarkedRead -> onMarkedRead(intent.seq)
        }
    }

    private fun onComposerTextChanged(text: String) {
        _state.value = _state.value.copy(composerText = text)
        // Blank text counts as stopped typing, so clearing the field sends a stop.
        announceTyping(text.isNotBlank())
    }

    private fun onSend() {
        val current = _state.value
        // The text, mode and cleared state all come from one snapshot. The composer is emptied
        // before the network call, so the same content is not sent twice by a second tap while the
        // call is running.
        if (!current.canSend) return
        val body = current.composerText.trim()
        val mode = current.composerMode
        _state.value = current.copy(composerText = "", composerMode = ComposerMode.Idle)
        announceTyping(false)
        viewModelScope.launch {
            val result = when (mode) {
                is ComposerMode.Editing ->
                    messageRepository.edit(mode.messageId, body)
                else -> {
                    // replyTo is null for Idle or any mode other than Replying, which sends a
                    // plain message.
                    val replyTo = (mode as? ComposerMode.Replying)?.target?.messageId
                    messageRepository.send(roomId, MessageUiMapper.newPlaintext(body, replyTo))
                }
            }
            // Success scrolls the list to the bottom. The message itself reaches the list through
            // the observed stream, not through this result.
            when (result) {
                is EsseResult.Success -> _effects.send(RoomEffect.ScrollToBottom)
                is EsseResult.Failure -> emitError(result.error)
            }
        }
    }

    private fun onRetry(clientMsgId: String) {
        viewModelScope.launch {
            when (val result = messageRepository.retry(clientMsgId)) {
                is EsseResult.Success -> Unit
                is EsseResult.Failure -> emitError(result.error)
            }
        }
    }

    private fun onReplyRequested(messageId: String) {
        // If the message has left the current list, the request is ignored.
        val target = _state.value.messages.firstOrNull { it.id == messageId } ?: return
        _state.value = _state.value.copy(
            composerMode = ComposerMode.Replying(
                ReplyPreviewUi(
                    messageId = target.id,
                    senderDisplayName = target.senderDisplayName,
                    body = target.body,
                ),
            ),
            selectedMessageId = null,
        )
    }

    private fun onEditRequested(messageId: String) {
        // Edit mode preloads the composer with the original body and keeps the message id, which
        // onSend uses to call edit instead of send.
        val target = _state.value.messages.firstOrNull { it.id == messageId } ?: return
        // Un message sans corps déchiffré ne peut pas passer en mode d'édition.
        val originalBody = target.body ?: return
        _state.value = _state.value.copy(
            composerText = originalBody,
            composerMode = ComposerMode.Editing(target.id, originalBody),
            selectedMessageId = null,
        )
    }

    private fun onReactionToggled(messageId: String, emoji: String) {
        val target = _state.value.messages.firstOrNull { it.id == messageId } ?: return
        // The choice between adding and removing a reaction comes from the displayed list. If a
        // newer emission has not yet reached the state, the opposite call can be made.
        val alreadyReactedByMe = target.reactions.any { it.emoji == emoji && it.reactedByMe }
        // The selection is cleared at once, whatever the repository call returns.
        _state.value = _state.value.copy(selectedMessageId = null)
        viewModelScope.launch {
            val result = if (alreadyReactedByMe) {
                messageRepository.removeReaction(messageId, emoji)
            } else {
                messageRepository.react(messageId, emoji)
            }
            if (result is EsseResult.Failure) emitError(result.error)
        }
    }

    private fun onDelete(messageId: String) {
        _state.value = _state.value.copy(selectedMessageId = null)
        viewModelScope.launch {
            when (val result = messageRepository.deleteForEveryone(messageId)) {
                is EsseResult.Success -> Unit
                is EsseResult.Failure -> emitError(result.error)
            }
        }
    }

    private fun onSessionKeyRequested(messageId: String) {
        val target = _state.value.messages.firstOrNull { it.id == messageId } ?: return
        // Without a missing session id there is nothing to request, so only a snackbar is shown.
        val sessionId = target.missingSessionId
        if (sessionId == null) {
            viewModelScope.launch {
                _effects.send(RoomEffect.ShowSnackbar("Session inconnue : impossible de redemander la clé."))
            }
            return
        }
        viewModelScope.launch {
            when (val result = messageRepository.requestSessionKey(roomId, sessionId)) {
                is EsseResult.Success -> _effects.send(RoomEffect.SessionKeyRequestSent)
                is EsseResult.Failure -> emitError(result.error)
            }
        }
    }

    private fun onMarkedRead(seq: Long) {
        // lastReadSeq only moves forward. Example: with lastReadSeq 10, seq 8 or 10 is ignored,
        // while seq 12 is stored and sent. A seq of zero or less is never sent.
        if (seq <= 0L || seq <= _state.value.lastReadSeq) return
        _state.value = _state.value.copy(lastReadSeq = seq)
        viewModelScope.launch {
            // Best-effort : le résultat n'est pas examiné.
            messageRepository.markRead(roomId, seq)
        }
    }

    /**
     * Convertit une [EsseError] en message d'interface lisible ;
     * `Offline` n'émet rien.
     */
    private suspend fun emitError(error: EsseError) {
        // Offline returns before anything is sent, so the user gets no snackbar for it. Every
        // other error maps to one fixed message.
        val message = when (error) {
            is EsseError.Network -> "Réseau indisponible, nouvelle tentative plus tard."
            EsseError.Offline -> return
            EsseError.Unauthorized -> "Session expirée, reconnectez-vous."
            EsseError.Forbidden -> "Vous n'avez pas les droits pour cette action."
            EsseError.NotFound -> "Ce message n'existe plus."
            is EsseError.Crypto -> "Échec de déchiffrement."
            EsseError.MissingSessionKey -> "Clé de session indisponible."
            EsseError.KeystoreUnavailable -> "Trousseau verrouillé."
            is EsseError.ConsentRequired -> "Consentement requis pour cette action."
            is EsseError.Conflict -> "Action déjà prise en compte."
            is EsseError.Unexpected -> "Une erreur est survenue."
        }
        _effects.send(RoomEffect.ShowSnackbar(message))
    }

    companion object {
        /**
         * Clé d'argument de navigation portant le `roomId`.
         */
        const val ROOM_ID_KEY = "roomId"

        /**
         * Minimum gap, in milliseconds, between two typing-start announcements.
         */
        private const val TYPING_REPEAT_MS = 3_000L
    }
}
