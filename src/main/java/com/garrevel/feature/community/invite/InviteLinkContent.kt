/*
 * Renders the invite link card as a padded column holding a title, the link built from the
 * invite's code, a warning that anyone with the link can join while it is valid, and Copy and
 * Share buttons. The class does no copying or sharing itself: each button only passes a
 * CreateInviteIntent to the onIntent callback its owner supplies.
 */
package com.garrevel.feature.community.invite

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.garrevel.core.model.Invite

/** Contenu de la carte du lien d'invitation : copier ou partager le lien. */
internal class InviteLinkContent(
    private val invite: Invite,
    private val onIntent: (CreateInviteIntent) -> Unit,
) {

    @Composable
    fun ColumnScope.Content() {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text("Lien d'invitation", style = MaterialTheme.typography.titleSmall)
            Spacer(Modifier.height(8.dp))
            // The shown text is whatever inviteLink returns for the code of the Invite given to
            // the constructor.
            Text(inviteLink(invite.code), style = MaterialTheme.typography.bodyMedium)
            Spacer(Modifier.height(12.dp))
            Text(
                "Toute personne disposant de ce lien pourra rejoindre la communauté tant qu'il " +
                    "est valide. Transmettez-le avec la même prudence qu'un mot de passe.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
            Spacer(Modifier.height(12.dp))
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                OutlinedButton(onClick = { onIntent(CreateInviteIntent.CopyLink) }) {
                    Text("Copier")
                }
                OutlinedButton(onClick = { onIntent(CreateInviteIntent.ShareLink) }) {
                    Text("Partager")
                }
            }
        }
    }
}
