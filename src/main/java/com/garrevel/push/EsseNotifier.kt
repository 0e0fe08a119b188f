package com.garrevel.push

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/** Notifications de l'application (canaux messages et synchronisation). */
class EsseNotifier @Inject constructor(
    @ApplicationContext private val context: Context,
)
