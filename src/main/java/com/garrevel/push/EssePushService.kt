package com.garrevel.push

import com.garrevel.work.EsseWorkScheduler
import com.google.firebase.messaging.FirebaseMessagingService
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/** Réception des push : les champs sont injectés par EssePushService_MembersInjector. */
@AndroidEntryPoint(FirebaseMessagingService::class)
class EssePushService : Hilt_EssePushService() {

    @Inject lateinit var pushSyncHandler: PushSyncHandler

    @Inject lateinit var workScheduler: EsseWorkScheduler
}
