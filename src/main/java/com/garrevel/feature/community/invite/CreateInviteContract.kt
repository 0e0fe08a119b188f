package com.garrevel.feature.community.invite

/** Base do link de convite. */
const val INVITE_LINK_BASE: String = "https://esse.example/i"

/** Link compartilhável a partir do código do convite. */
fun inviteLink(code: String): String = "$INVITE_LINK_BASE/$code"
