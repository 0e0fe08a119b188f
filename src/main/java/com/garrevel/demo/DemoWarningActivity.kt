/*
 * Shows a full-screen warning that this build is a demonstration without message encryption, and
 * opens MainActivity only after the user taps the accept button. The activity hosts
 * DemoWarningScreen inside the app theme and passes it a callback. The screen keeps no state
 * besides its scroll position and calls that callback from its single button. Accepting starts
 * MainActivity and then finishes this activity, so Back from the main screen does not return to
 * the warning.
 */
package com.garrevel.demo

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.garrevel.MainActivity
import com.garrevel.core.designsystem.theme.EsseTheme

/**
 * Lanceur de la version de démonstration : l'avertissement, puis l'application une fois accepté.
 */
class DemoWarningActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            EsseTheme {
                // safeDrawingPadding keeps the content clear of system bars, cutouts and the
                // keyboard, since the Surface otherwise fills the whole window.
                Surface(Modifier.fillMaxSize().safeDrawingPadding()) {
                    // The callback starts MainActivity first and then calls finish, which removes
                    // the warning from the back stack.
                    DemoWarningScreen(onAccept = {
                        startActivity(Intent(this, MainActivity::class.java))
                        finish()
                    })
                }
            }
        }
    }
}

/**
 * Stateless apart from the remembered scroll state: it renders fixed French text and reports
 * acceptance only through onAccept, leaving navigation to the caller.
 */
@Composable
fun DemoWarningScreen(onAccept: () -> Unit) {
    // verticalScroll comes before padding, so the 24 dp inset scrolls with the content and the
    // long texts stay reachable on small screens or with large font sizes.
    Column(
        modifier =
            Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text("Version de démonstration", style = MaterialTheme.typography.headlineMedium)
        // The theme's error color makes the no-encryption notice stand out from the surrounding
        // text.
        Text(
            "Cette version ne chiffre pas vos messages.",
            color = MaterialTheme.colorScheme.error,
            style = MaterialTheme.typography.titleMedium,
        )
        Text(
            "Elle sert à montrer l'interface d'esse pendant que le moteur de chiffrement est encore en cours de développement. Le chiffrement de bout en bout annoncé sur le site n'est pas implémenté dans ce fichier.",
            style = MaterialTheme.typography.bodyMedium,
        )
        Text(
            "Concrètement : n'écrivez ici aucune information que vous ne publieriez pas. Ne vous en servez pas pour une vraie conversation, et ne demandez à personne de s'y confier.",
            style = MaterialTheme.typography.bodyMedium,
        )
        // A lower-emphasis color and smaller type mark this paragraph as secondary to the warnings
        // above it.
        Text(
            "Plusieurs écrans, notamment la sauvegarde de clés et la vérification d'appareil, s'interrompront volontairement : ils dépendent du moteur absent. Ce n'est pas un défaut de la maquette.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
        // fillMaxWidth stretches the only action across the column; a click just invokes onAccept.
        Button(
            onClick = onAccept,
            modifier = Modifier.fillMaxWidth(),
        ) { Text("J'ai compris, ouvrir la démo") }
    }
}
