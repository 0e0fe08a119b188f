package com.garrevel.feature.settings.privacy

import com.garrevel.feature.settings.domain.CommunityPrivacyOverride

/** Per-community privacy row; [override] is null when the community has no override set. */
data class CommunityPrivacyRow(
    val communityId: String,
    val communityName: String,
    val override: CommunityPrivacyOverride?,
)
