package com.garrevel.feature.community.create

import com.garrevel.core.model.CommunityVisibility
import com.garrevel.core.model.EsseError
import java.text.Normalizer

/** Lettres minuscules, chiffres et tirets, sans tiret en tête ni en fin. */
private val SLUG_REGEX = Regex("^[a-z0-9]+(-[a-z0-9]+)*$")

/**
 * État de l'écran de création. [slugEditedManually] passe à vrai dès que l'identifiant est saisi à
 * la main ; jusque-là il suit [deriveSlug] appliqué au nom.
 */
data class CreateCommunityState(
    val name: String = "",
    val slug: String = "",
    val slugEditedManually: Boolean = false,
    val description: String = "",
    val visibility: CommunityVisibility = CommunityVisibility.INVITE_ONLY,
    val isSubmitting: Boolean = false,
    val error: EsseError? = null,
) {
    /** Problème de l'identifiant saisi, ou null s'il est vide ou valide. */
    val slugProblem: String?
        get() = if (slug.isEmpty() || SLUG_REGEX.matches(slug)) null else "Seuls les lettres minuscules, chiffres et tirets sont acceptés."

    val canSubmit: Boolean
        get() = name.isNotBlank() && slug.isNotEmpty() && slugProblem == null && !isSubmitting
}

/**
 * Identifiant tiré du nom : accents retirés, minuscules, toute suite d'autres caractères devient un
 * tiret, bords nettoyés.
 */
internal fun deriveSlug(name: String): String =
    Normalizer.normalize(name, Normalizer.Form.NFD).replace(Regex("\\p{Mn}+"), "")
        .lowercase().replace(Regex("[^a-z0-9]+"), "-").trim('-')
