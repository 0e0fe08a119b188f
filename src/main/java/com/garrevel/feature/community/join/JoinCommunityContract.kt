package com.garrevel.feature.community.join

/**
 * Extrait le code d'invitation à partir d'une saisie manuelle ou d'un lien.
 *
 * Accepte indifféremment le code nu (`MX-ABCD`) et un lien d'invitation complet : seul le
 * dernier segment de chemin est conservé, la query et le fragment sont écartés.
 */
internal fun extractInviteCode(raw: String): String {
    val trimmed = raw.trim()
    if (trimmed.isEmpty()) return ""
    val withoutQuery = trimmed.substringBefore('?').substringBefore('#')
    // Trailing slashes are removed first, so "join/MX-ABCD/" still yields "MX-ABCD"; input without
    // a slash comes back whole.
    return withoutQuery.trimEnd('/').substringAfterLast('/')
}
