package com.garrevel.feature.community.invite

/** Base du lien d'invitation. */
const val INVITE_LINK_BASE: String = "https://esse.example/i"

/** Lien partageable construit à partir du code d'invitation. */
fun inviteLink(code: String): String = "$INVITE_LINK_BASE/$code"
