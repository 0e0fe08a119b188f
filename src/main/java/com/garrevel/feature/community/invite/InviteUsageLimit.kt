package com.garrevel.feature.community.invite

/**
 * Limite d'utilisation de l'invitation. [maxUses] vaut `null` pour une invitation illimitée.
 */
enum class InviteUsageLimit(val label: String, val maxUses: Int?) {
    ONE("1 personne", 1),
    TEN("10 personnes", 10),
    FIFTY("50 personnes", 50),
    /**
     * A null maxUses is passed unchanged to createInvite for an unlimited invite.
     */
    UNLIMITED("Sans limite", null),
}
