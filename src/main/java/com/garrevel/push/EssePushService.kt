package com.garrevel.push

import com.garrevel.work.EsseWorkScheduler
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/** Réception des push : les champs sont injectés par EssePushService_MembersInjector. */
@AndroidEntryPoint(FirebaseMessagingService::class)
class EssePushService : Hilt_EssePushService() {

    @Inject lateinit var pushSyncHandler: PushSyncHandler

    @Inject lateinit var workScheduler: EsseWorkScheduler

    /** The token is published by FcmTokenWorker, which retries while the network is away. */
    override fun onNewToken(token: String) = workScheduler.enqueueFcmTokenUpload(token)

    /** A push carries no content (the messages are end-to-end encrypted): it asks for a sync. */
    override fun onMessageReceived(message: RemoteMessage) = workScheduler.enqueueExpeditedSync()
}
