/*
 * Forwards policy-detail navigation from a flow of contribution consent effects to a callback,
 * passing the effect's scope; every other effect type is dropped.
 */
package com.garrevel.feature.settings.privacy

import com.garrevel.core.model.ContributionScope
import com.garrevel.feature.settings.contribution.ContributionConsentEffect
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects [ContributionConsentEffect] navigation events and forwards
 * [ContributionConsentEffect.NavigateToPolicyDetail] to [onNavigateToPolicyDetail].
 */
internal class PrivacySettingsNavigationCollector(
    private val onNavigateToPolicyDetail: (ContributionScope) -> Unit,
) : FlowCollector<ContributionConsentEffect> {
    /**
     * Called by the flow for each effect in turn, so the callback sees navigation requests in
     * emission order.
     */
    override suspend fun emit(value: ContributionConsentEffect) {
        if (value is ContributionConsentEffect.NavigateToPolicyDetail) {
            onNavigateToPolicyDetail(value.scope)
        }
    }
}
