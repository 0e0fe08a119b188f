package com.garrevel

import android.app.Application
import androidx.hilt.work.HiltWorkerFactory
import androidx.work.Configuration
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject

/**
 * Racine Hilt de l'application. WorkManager prend sa configuration ici, avec la fabrique qui
 * injecte les workers ; son initialiseur par défaut est retiré du manifeste. Le processus principal
 * porte le nom du paquet : WorkManager n'y planifie le travail qu'en le reconnaissant.
 */
@HiltAndroidApp(Application::class)
class EsseApplication : Hilt_EsseApplication(), Configuration.Provider {

    @Inject
    lateinit var workerFactory: HiltWorkerFactory

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().setWorkerFactory(workerFactory).build()
}
