/*
 * Snapshot of invite creation: defaults to seven-day validity and a ten-use limit, with no invite
 * or error until one is set.
 */
package com.garrevel.feature.community.invite

import com.garrevel.core.model.EsseError
import com.garrevel.core.model.Invite

data class CreateInviteState(
    val communityId: String = "",
    val validity: InviteValidity = InviteValidity.SEVEN_DAYS,
    val usageLimit: InviteUsageLimit = InviteUsageLimit.TEN,
    val isCreating: Boolean = false,
    val invite: Invite? = null,
    val error: EsseError? = null,
)
