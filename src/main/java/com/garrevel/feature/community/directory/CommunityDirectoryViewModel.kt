/*
 * Keeps a community directory screen's state: the joined communities streamed from the repository,
 * a search query with its results or error, and one-shot navigation effects. Collection of joined
 * communities starts at construction and runs in viewModelScope. Intents enter through onIntent,
 * which either edits state, starts a search, or sends an effect. A search reads the query already
 * stored by QueryChanged, so the query has to be set before SubmitSearch arrives.
 */
package com.garrevel.feature.community.directory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrevel.core.model.EsseResult
import com.garrevel.core.model.repository.CommunityRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Charge les communautés jointes et gère la recherche.
 * Tout passe par le [CommunityRepository].
 */
@HiltViewModel
class CommunityDirectoryViewModel @Inject constructor(
    private val communityRepository: CommunityRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(CommunityDirectoryState())
    val state: StateFlow<CommunityDirectoryState> = _state.asStateFlow()

    /**
     * With unlimited capacity, trySend never fails because the channel is full, so effects sent
     * while nothing collects wait in the channel. receiveAsFlow hands each effect to only one
     * collector.
     */
    private val _effects = Channel<CommunityDirectoryEffect>(Channel.UNLIMITED)
    val effects: Flow<CommunityDirectoryEffect> = _effects.receiveAsFlow()

    /**
     * Holds the latest search coroutine so that the next submission can cancel it.
     */
    private var searchJob: Job? = null

    init {
        observeJoined()
    }

    private fun observeJoined() {
        viewModelScope.launch {
            // Collection lasts until viewModelScope is cleared, and each emission replaces the
            // whole joined list.
            communityRepository.observeJoined().collect { communities ->
                _state.update { it.copy(joined = communities) }
            }
        }
    }

    fun onIntent(intent: CommunityDirectoryIntent) {
        when (intent) {
            is CommunityDirectoryIntent.QueryChanged -> _state.update { it.copy(query = intent.query, searchError = null) }
            is CommunityDirectoryIntent.SubmitSearch -> search()
            is CommunityDirectoryIntent.ClearSearch -> _state.update { it.copy(query = "", searchResults = emptyList(), searchError = null) }
            is CommunityDirectoryIntent.CommunityClicked -> emit(CommunityDirectoryEffect.NavigateToCommunity(intent.communityId))
            is CommunityDirectoryIntent.CreateClicked -> emit(CommunityDirectoryEffect.NavigateToCreate)
            is CommunityDirectoryIntent.JoinByLinkClicked -> emit(CommunityDirectoryEffect.NavigateToJoin)
        }
    }

    private fun search() {
        // Trimming means a query of "  garden " searches for "garden", while an all-whitespace
        // query clears the results without calling the repository.
        val query = _state.value.query.trim()
        if (query.isEmpty()) {
            _state.update { it.copy(searchResults = emptyList(), searchError = null) }
            return
        }
        // A newer search replaces one still in flight, whose late answer would overwrite it.
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            // Both result branches reset isSearching, so it never stays true after a finished
            // search.
            _state.update { it.copy(isSearching = true, searchError = null) }
            when (val result = communityRepository.search(query)) {
                is EsseResult.Success -> _state.update { it.copy(isSearching = false, searchResults = result.value) }
                is EsseResult.Failure -> _state.update { it.copy(isSearching = false, searchError = result.error) }
            }
        }
    }

    private fun emit(effect: CommunityDirectoryEffect) {
        _effects.trySend(effect)
    }
}
