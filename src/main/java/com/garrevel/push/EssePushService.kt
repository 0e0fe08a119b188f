package com.garrevel.push

import com.garrevel.work.EsseWorkScheduler
import com.google.firebase.messaging.FirebaseMessagingService
import javax.inject.Inject

/** Réception des push : les champs sont injectés par EssePushService_MembersInjector. */
class EssePushService : FirebaseMessagingService() {

    @Inject lateinit var pushSyncHandler: PushSyncHandler

    @Inject lateinit var workScheduler: EsseWorkScheduler
}
