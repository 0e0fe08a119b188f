package com.garrevel.feature.community.invite

/**
 * Durée de validité proposée pour une invitation. Le libellé est affiché dans le
 * sélecteur ; [durationMillis] sert à calculer la date d'expiration de l'invitation.
 */
enum class InviteValidity(val label: String, val durationMillis: Long) {
    ONE_HOUR("1 heure", 3_600_000L),
    ONE_DAY("24 heures", 86_400_000L),
    /**
     * The Long literal keeps these products from overflowing Int: 30 days is 2_592_000_000 ms.
     */
    SEVEN_DAYS("7 jours", 7 * 86_400_000L),
    THIRTY_DAYS("30 jours", 30 * 86_400_000L),
}
