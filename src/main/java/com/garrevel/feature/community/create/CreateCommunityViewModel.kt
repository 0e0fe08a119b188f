/*
 * Keeps the create-community form as one state flow and folds each user intent into it. On submit
 * it calls the repository once and reports the outcome in two ways: in state, and as a one-shot
 * effect. Editing the name or the slug clears any shown error. The slug follows the name until the
 * user edits the slug directly.
 */
package com.garrevel.feature.community.create

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrevel.core.model.EsseResult
import com.garrevel.core.model.repository.CommunityRepository
import com.garrevel.feature.community.ui.toUserMessage
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class CreateCommunityViewModel @Inject constructor(
    private val communityRepository: CommunityRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(CreateCommunityState())
    val state: StateFlow<CreateCommunityState> = _state.asStateFlow()

    /**
     * The unlimited buffer means trySend does not drop an effect that is emitted while no one is
     * collecting. receiveAsFlow hands each effect to a single collector.
     */
    private val _effects = Channel<CreateCommunityEffect>(Channel.UNLIMITED)
    val effects: Flow<CreateCommunityEffect> = _effects.receiveAsFlow()

    fun onIntent(intent: CreateCommunityIntent) {
        when (intent) {
            is CreateCommunityIntent.NameChanged -> _state.update {
                // Once the slug has been typed directly, name edits leave it alone. Until then, it
                // is derived again from each new name.
                it.copy(
                    name = intent.name,
                    slug = if (it.slugEditedManually) it.slug else deriveSlug(intent.name),
                    error = null,
                )
            }
            is CreateCommunityIntent.SlugChanged -> _state.update {
                // A typed slug is normalised, so " My-Club " becomes "my-club". Typing it also
                // stops automatic derivation from the name.
                it.copy(slug = intent.slug.lowercase().trim(), slugEditedManually = true, error = null)
            }
            is CreateCommunityIntent.DescriptionChanged -> _state.update { it.copy(description = intent.description) }
            is CreateCommunityIntent.VisibilityChanged -> _state.update { it.copy(visibility = intent.visibility) }
            CreateCommunityIntent.Submit -> submit()
            CreateCommunityIntent.ErrorDismissed -> _state.update { it.copy(error = null) }
        }
    }

    private fun submit() {
        val current = _state.value
        // The snapshot is read before launching, so the request carries the values present when
        // Submit arrived, not later edits.
        if (!current.canSubmit) return

        viewModelScope.launch {
            _state.update { it.copy(isSubmitting = true, error = null) }

            // A blank or whitespace-only description is sent as null. The name is trimmed, but the
            // slug is sent exactly as stored.
            when (val result = communityRepository.create(
                name = current.name.trim(),
                slug = current.slug,
                visibility = current.visibility,
                description = current.description.trim().ifEmpty { null },
            )) {
                is EsseResult.Success -> {
                    _state.update { it.copy(isSubmitting = false) }
                    // Navigation to the new community is signalled once through the channel rather
                    // than kept in state.
                    _effects.trySend(CreateCommunityEffect.CommunityCreated(result.value.id))
                }
                is EsseResult.Failure -> {
                    _state.update { it.copy(isSubmitting = false, error = result.error) }
                    _effects.trySend(CreateCommunityEffect.ShowMessage(result.error.toUserMessage()))
                }
            }
        }
    }
}
