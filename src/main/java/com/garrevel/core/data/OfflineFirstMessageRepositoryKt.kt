package com.garrevel.core.data

import com.garrevel.core.model.PlaintextMessage

// Identifiant d'expéditeur non disponible ici : toujours vide.
internal fun PlaintextMessage.senderIdOrEmpty(): String = ""
