/*
 * Renders the privacy settings page and connects it to two view models: PrivacySettingsViewModel
 * supplies the signal, device and per-community settings, and ContributionConsentViewModel
 * supplies the consent rows. PrivacySettingsRoute collects both state flows with lifecycle
 * awareness and listens to each view model's one-shot effects. It passes plain state and intent
 * callbacks down to the stateless PrivacySettingsScreen. Every switch on the page is controlled:
 * it shows the value held in state and only emits an intent, so a flip becomes visible only after
 * the view model publishes new state. Community cards turn a flip into a complete override built
 * from the values the card currently shows, and consent rows turn a flip into either a grant
 * carrying a text summary or a revoke.
 */
package com.garrevel.feature.settings.privacy

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.garrevel.core.model.ContributionScope
import com.garrevel.feature.settings.R
import com.garrevel.feature.settings.contribution.ConsentRow
import com.garrevel.feature.settings.contribution.ContributionConsentEffect
import com.garrevel.feature.settings.contribution.ContributionConsentIntent
import com.garrevel.feature.settings.contribution.ContributionConsentState
import com.garrevel.feature.settings.contribution.ContributionConsentViewModel
import com.garrevel.feature.settings.ui.toSettingsMessage

/**
 * Per-community privacy settings. Four sections stacked vertically:
 *
 *  1. Reciprocal Signals — three global switches with reciprocity gating
 *  2. Device Settings — global link/screenshot switches
 *  3. Community Overrides — one card per community with three switches
 *  4. Data Contribution Consents (N0..N3, ContributionScope-keyed),
 *     owned by ContributionConsentViewModel
 */

@Composable
fun PrivacySettingsRoute(
    onNavigateBack: () -> Unit,
    onNavigateToPolicyDetail: (ContributionScope) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: PrivacySettingsViewModel = hiltViewModel(),
    consentViewModel: ContributionConsentViewModel = hiltViewModel(),
) {
    // By default collection runs only while the lifecycle is at least STARTED, so the screen does
    // not follow state changes while it is in the background.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val consentState by consentViewModel.state.collectAsStateWithLifecycle()
    // remember keeps a single SnackbarHostState across recompositions, so the effect collector
    // below and the SnackbarHost in PrivacySettingsScreen share it.
    val snackbarHostState = remember { SnackbarHostState() }
    // The context is captured here because showSnackbar runs in a coroutine, where stringResource,
    // a composable, cannot be called.
    val context = LocalContext.current
    // Turning a signal off tells the user what they stop seeing in return.
    LaunchedEffect(viewModel) {
        // The collector is keyed on the view model instance, so it starts once and restarts only
        // if a different instance is passed in. showSnackbar suspends until the snackbar goes
        // away, so the next effect is not handled before then and notices queue up.
        viewModel.effects.collect { effect ->
            when (effect) {
                is PrivacySettingsEffect.ReciprocityNotice ->
                    snackbarHostState.showSnackbar(context.getString(reciprocityRes(effect.signal)))
            }
        }
    }
    // Only NavigateToPolicyDetail is acted on here, and the navigation itself is handed to the
    // caller. Every other consent effect is taken from the flow and dropped.
    LaunchedEffect(consentViewModel) {
        consentViewModel.effects.collect { effect ->
            when (effect) {
                is ContributionConsentEffect.NavigateToPolicyDetail ->
                    onNavigateToPolicyDetail(effect.scope)
                else -> Unit
            }
        }
    }
    // The screen receives only state, method references and callbacks, so it holds no reference to
    // either view model.
    PrivacySettingsScreen(
        state = state,
        consentState = consentState,
        onIntent = viewModel::onIntent,
        onConsentIntent = consentViewModel::onIntent,
        onNavigateBack = onNavigateBack,
        snackbarHostState = snackbarHostState,
        modifier = modifier,
    )
}

/**
 * This when has no else branch, so it must name every PrivacySignal, and a new signal will not
 * compile until it gets a string here. The same strings appear as the switch subtitles in
 * ReciprocalSignalsSection, so the notice matches the text under the toggle.
 */
private fun reciprocityRes(signal: PrivacySignal): Int = when (signal) {
    PrivacySignal.PRESENCE -> R.string.settings_privacy_presence_reciprocity
    PrivacySignal.TYPING -> R.string.settings_privacy_typing_reciprocity
    PrivacySignal.READ_RECEIPTS -> R.string.settings_privacy_read_receipts_reciprocity
}

/**
 * Everything shown comes from state and consentState. Every interaction leaves through onIntent,
 * onConsentIntent or onNavigateBack.
 */
@Composable
fun PrivacySettingsScreen(
    state: PrivacySettingsState,
    consentState: ContributionConsentState,
    onIntent: (PrivacySettingsIntent) -> Unit,
    onConsentIntent: (ContributionConsentIntent) -> Unit,
    onNavigateBack: () -> Unit,
    snackbarHostState: SnackbarHostState,
    modifier: Modifier = Modifier,
) {
    // The Box lets the snackbar float over the bottom of the scrolling column instead of taking
    // space inside it.
    Box(modifier = modifier.fillMaxSize()) {
        // Scrolling is applied before padding, so the 24dp padding sits inside the scrolled
        // content and scrolls with it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = stringResource(R.string.settings_privacy_title),
                style = MaterialTheme.typography.headlineSmall,
            )

            // While loading, only the title and the loading text are shown. return@Column leaves
            // the column lambda, so no section and no back button are composed, but the
            // SnackbarHost outside the column still appears.
            if (state.isLoading) {
                Spacer(Modifier.height(24.dp))
                Text(
                    text = stringResource(R.string.settings_loading),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )
                return@Column
            }

            Spacer(Modifier.height(24.dp))

            // ----- Section 1: Reciprocal Signals -----
            ReciprocalSignalsSection(state = state, onIntent = onIntent)

            // Sections are separated the same way each time: a 24dp spacer, a divider, then
            // another 24dp spacer.
            Spacer(Modifier.height(24.dp))
            HorizontalDivider()
            Spacer(Modifier.height(24.dp))

            // ----- Section 2: Device Settings -----
            DeviceSettingsSection(state = state, onIntent = onIntent)

            Spacer(Modifier.height(24.dp))
            HorizontalDivider()
            Spacer(Modifier.height(24.dp))

            // ----- Section 3: Community Overrides -----
            CommunityOverridesSection(state = state, onIntent = onIntent)

            Spacer(Modifier.height(24.dp))
            HorizontalDivider()
            Spacer(Modifier.height(24.dp))

            // ----- Section 4: Data Contribution Consents -----
            ContributionConsentsSection(consentState = consentState, onConsentIntent = onConsentIntent)

            Spacer(Modifier.height(24.dp))
            // The back button is the last item in the scrolled column, so on a long list it is
            // reached only by scrolling to the end.
            TextButton(onClick = onNavigateBack) {
                Text(text = stringResource(R.string.settings_action_back))
            }
        }
        // The host is aligned to the Box, not placed in the Column, so it stays pinned to the
        // bottom of the viewport while the content scrolls.
        SnackbarHost(snackbarHostState, modifier = Modifier.align(Alignment.BottomCenter))
    }
}

@Composable
private fun ReciprocalSignalsSection(
    state: PrivacySettingsState,
    onIntent: (PrivacySettingsIntent) -> Unit,
) {
    Text(
        text = stringResource(R.string.settings_privacy_signals_title),
        style = MaterialTheme.typography.titleMedium,
    )
    Spacer(Modifier.height(4.dp))
    Text(
        text = stringResource(R.string.settings_privacy_signals_intro),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodySmall,
    )
    Spacer(Modifier.height(12.dp))

    // checked is read straight from state.settings, and the lambda only forwards the requested
    // value as an intent.
    SettingSwitch(
        title = stringResource(R.string.settings_privacy_presence_title),
        subtitle = stringResource(R.string.settings_privacy_presence_reciprocity),
        checked = state.settings.presenceEnabled,
        onCheckedChange = { onIntent(PrivacySettingsIntent.PresenceToggled(it)) },
    )
    SettingSwitch(
        title = stringResource(R.string.settings_privacy_typing_title),
        subtitle = stringResource(R.string.settings_privacy_typing_reciprocity),
        checked = state.settings.typingEnabled,
        onCheckedChange = { onIntent(PrivacySettingsIntent.TypingToggled(it)) },
    )
    SettingSwitch(
        title = stringResource(R.string.settings_privacy_read_receipts_title),
        subtitle = stringResource(R.string.settings_privacy_read_receipts_reciprocity),
        checked = state.settings.readReceiptsEnabled,
        onCheckedChange = { onIntent(PrivacySettingsIntent.ReadReceiptsToggled(it)) },
    )
}

/**
 * Each of the two toggles maps one to one to a field in state.settings and sends its own intent
 * carrying the new value.
 */
@Composable
private fun DeviceSettingsSection(
    state: PrivacySettingsState,
    onIntent: (PrivacySettingsIntent) -> Unit,
) {
    Text(
        text = stringResource(R.string.settings_privacy_device_title),
        style = MaterialTheme.typography.titleMedium,
    )
    Spacer(Modifier.height(12.dp))

    SettingSwitch(
        title = stringResource(R.string.settings_privacy_link_previews_title),
        subtitle = stringResource(R.string.settings_privacy_link_previews_explanation),
        checked = state.settings.linkPreviewsEnabled,
        onCheckedChange = { onIntent(PrivacySettingsIntent.LinkPreviewsToggled(it)) },
    )
    SettingSwitch(
        title = stringResource(R.string.settings_privacy_screenshot_title),
        subtitle = stringResource(R.string.settings_privacy_screenshot_explanation),
        checked = state.settings.screenshotProtection,
        onCheckedChange = { onIntent(PrivacySettingsIntent.ScreenshotProtectionToggled(it)) },
    )
}

/**
 * With no communities, this shows an empty message and stops. Otherwise it shows one card per row,
 * each preceded by 12dp of space, in list order.
 */
@Composable
private fun CommunityOverridesSection(
    state: PrivacySettingsState,
    onIntent: (PrivacySettingsIntent) -> Unit,
) {
    Text(
        text = stringResource(R.string.settings_privacy_communities_title),
        style = MaterialTheme.typography.titleMedium,
    )
    Spacer(Modifier.height(4.dp))
    Text(
        text = stringResource(R.string.settings_privacy_communities_intro),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodySmall,
    )

    // The plain return exits the whole composable, which is allowed because this code is not
    // inside a lambda.
    if (state.communities.isEmpty()) {
        Spacer(Modifier.height(12.dp))
        Text(
            text = stringResource(R.string.settings_privacy_communities_empty),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
        )
        return
    }

    state.communities.forEach { row ->
        Spacer(Modifier.height(12.dp))
        // The whole state is passed in, not just the row, so the card can build its fallback
        // values from the global settings itself.
        CommunityOverrideCard(
            row = row,
            globalSettings = state,
            onIntent = onIntent,
        )
    }
}

@Composable
private fun CommunityOverrideCard(
    row: CommunityPrivacyRow,
    globalSettings: PrivacySettingsState,
    onIntent: (PrivacySettingsIntent) -> Unit,
) {
    // When the row has no override, render with the global values.
    val effective = row.override
        ?: globalSettings.settings.effectiveFor(null)

    // Each switch below sends a complete override, made by copying effective and changing one
    // field. Example: a row with no override whose fallback has presence on, typing off and read
    // receipts on. Flipping typing sends CommunityOverrideChanged with presence true, typing true
    // and read receipts true, so the two untouched values are sent explicitly.
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surfaceVariant,
        ),
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(
                text = row.communityName,
                style = MaterialTheme.typography.titleSmall,
            )
            Spacer(Modifier.height(4.dp))
            Text(
                text = if (row.override == null) {
                    stringResource(R.string.settings_privacy_community_follows_global)
                } else {
                    stringResource(R.string.settings_privacy_community_custom)
                },
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
            Spacer(Modifier.height(8.dp))

            // Per-community overrides only render the three Reciprocal Signal toggles.
            SettingSwitch(
                title = stringResource(R.string.settings_privacy_presence_title),
                subtitle = null,
                checked = effective.presenceEnabled,
                onCheckedChange = {
                    onIntent(
                        PrivacySettingsIntent.CommunityOverrideChanged(
                            communityId = row.communityId,
                            override = effective.copy(presenceEnabled = it),
                        ),
                    )
                },
            )
            // Like the presence switch, this copies effective, so the other two fields keep the
            // values the card currently shows.
            SettingSwitch(
                title = stringResource(R.string.settings_privacy_typing_title),
                subtitle = null,
                checked = effective.typingEnabled,
                onCheckedChange = {
                    onIntent(
                        PrivacySettingsIntent.CommunityOverrideChanged(
                            communityId = row.communityId,
                            override = effective.copy(typingEnabled = it),
                        ),
                    )
                },
            )
            SettingSwitch(
                title = stringResource(R.string.settings_privacy_read_receipts_title),
                subtitle = null,
                checked = effective.readReceiptsEnabled,
                onCheckedChange = {
                    onIntent(
                        PrivacySettingsIntent.CommunityOverrideChanged(
                            communityId = row.communityId,
                            override = effective.copy(readReceiptsEnabled = it),
                        ),
                    )
                },
            )

            // The clear button appears only when an override exists. It sends just the community
            // id and leaves rebuilding the row to the view model.
            if (row.override != null) {
                Spacer(Modifier.height(8.dp))
                TextButton(
                    onClick = {
                        onIntent(PrivacySettingsIntent.CommunityOverrideCleared(row.communityId))
                    },
                ) {
                    Text(text = stringResource(R.string.settings_privacy_community_clear_override))
                }
            }
        }
    }
}

/**
 * Lists one card per consent row, then an optional error with a dismiss button, then the policy
 * version. With no rows, only the heading, the intro and the version line appear.
 */
@Composable
private fun ContributionConsentsSection(
    consentState: ContributionConsentState,
    onConsentIntent: (ContributionConsentIntent) -> Unit,
) {
    Text(
        text = stringResource(R.string.settings_consent_title),
        style = MaterialTheme.typography.titleMedium,
    )
    Spacer(Modifier.height(4.dp))
    Text(
        text = stringResource(R.string.settings_consent_intro),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodySmall,
    )

    consentState.rows.forEach { row ->
        Spacer(Modifier.height(12.dp))
        ConsentSwitchRow(row = row, onConsentIntent = onConsentIntent)
    }

    // The error stays on screen until the state no longer carries it; dismissing only sends
    // ErrorDismissed. The switches' enabled flag depends only on isSubmitting, so they stay usable
    // while an error shows.
    consentState.error?.let { error ->
        Spacer(Modifier.height(12.dp))
        // toSettingsMessage returns a string resource id, which stringResource resolves in the
        // current locale.
        Text(
            text = stringResource(error.toSettingsMessage()),
            color = MaterialTheme.colorScheme.error,
            style = MaterialTheme.typography.bodyMedium,
        )
        TextButton(onClick = { onConsentIntent(ContributionConsentIntent.ErrorDismissed) }) {
            Text(text = stringResource(R.string.settings_action_dismiss))
        }
    }

    Spacer(Modifier.height(12.dp))
    // policyVersion is passed as the format argument of the version string.
    Text(
        text = stringResource(
            R.string.settings_consent_policy_version,
            consentState.policyVersion,
        ),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.labelSmall,
    )
}

/**
 * The title and description are resolved once and used both for display and for the evidence text.
 * This way the summary sent with a grant is the same localized text the user saw on the card.
 */
@Composable
private fun ConsentSwitchRow(
    row: ConsentRow,
    onConsentIntent: (ContributionConsentIntent) -> Unit,
) {
    val title = stringResource(titleRes(row.scope))
    val description = stringResource(descriptionRes(row.scope))
    // Evidence summary sent along with a grant.
    val evidence = "$title — $description"

    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surfaceVariant,
        ),
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) gives the text column all the width left after the spacer and the
                // switch, so a long description wraps instead of pushing the switch off screen.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = title,
                        style = MaterialTheme.typography.titleSmall,
                    )
                    Spacer(Modifier.height(4.dp))
                    Text(
                        text = description,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                Spacer(Modifier.width(16.dp))
                // Turning the switch on sends GrantClicked with the evidence text; turning it off
                // sends RevokeClicked with only the scope. While row.isSubmitting is true the
                // switch is disabled, so no second grant or revoke can be sent for that row.
                Switch(
                    checked = row.granted,
                    onCheckedChange = { newValue ->
                        if (newValue) {
                            onConsentIntent(
                                ContributionConsentIntent.GrantClicked(
                                    scope = row.scope,
                                    evidence = evidence,
                                ),
                            )
                        } else {
                            onConsentIntent(ContributionConsentIntent.RevokeClicked(row.scope))
                        }
                    },
                    enabled = !row.isSubmitting,
                )
            }
            Spacer(Modifier.height(8.dp))
            // The button only sends PolicyDetailClicked. PrivacySettingsRoute navigates only when
            // a NavigateToPolicyDetail effect arrives from the consent view model.
            OutlinedButton(
                onClick = {
                    onConsentIntent(ContributionConsentIntent.PolicyDetailClicked(row.scope))
                },
            ) {
                Text(text = stringResource(R.string.settings_consent_read_policy))
            }
        }
    }
}

/**
 * This row is shared by the five global toggles and the three per-community toggles. A null
 * subtitle, as used on community cards, drops both the subtitle text and its 2dp spacer.
 */
@Composable
private fun SettingSwitch(
    title: String,
    subtitle: String?,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) keeps the switch pinned to the right edge however long the title or subtitle
        // is.
        Column(modifier = Modifier.weight(1f)) {
            Text(text = title, style = MaterialTheme.typography.bodyLarge)
            if (subtitle != null) {
                Spacer(Modifier.height(2.dp))
                Text(
                    text = subtitle,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
        Spacer(Modifier.width(16.dp))
        Switch(checked = checked, onCheckedChange = onCheckedChange)
    }
}

/**
 * Like descriptionRes below, this when has no else branch, so every ContributionScope must have
 * both a title and a description string or the file will not compile.
 */
private fun titleRes(scope: ContributionScope): Int = when (scope) {
    ContributionScope.METRICS -> R.string.settings_consent_n0_title
    ContributionScope.FEDERATED -> R.string.settings_consent_n1_title
    ContributionScope.CORPUS -> R.string.settings_consent_n2_title
    ContributionScope.VOICE -> R.string.settings_consent_n3_title
}

private fun descriptionRes(scope: ContributionScope): Int = when (scope) {
    ContributionScope.METRICS -> R.string.settings_consent_n0_description
    ContributionScope.FEDERATED -> R.string.settings_consent_n1_description
    ContributionScope.CORPUS -> R.string.settings_consent_n2_description
    ContributionScope.VOICE -> R.string.settings_consent_n3_description
}
