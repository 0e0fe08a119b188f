package com.garrevel.testing

import android.content.ContentProvider
import android.content.Context
import android.content.pm.PackageManager
import android.os.Looper
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.startup.AppInitializer
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import com.garrevel.stubs.keystore.AndroidKeyStoreStandIn
import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowApplication

/**
 * The part of the app's start that Android does and Robolectric leaves out: the manifest's content
 * providers are created (androidx.startup runs the libraries' initializers through one of them),
 * and the Keystore stand-in takes the place of the device's Keystore.
 */
object AndroidHost {
    fun start() {
        AndroidKeyStoreStandIn.install()
        // A new process starts afresh; Robolectric keeps the static state of the previous test's
        // application: androidx.startup's registry of initializers run, and the process lifecycle.
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        // WorkManager's instance, built on the previous test's application and database.
        for (field in listOf("sDefaultInstance", "sDelegatedInstance")) {
            WorkManagerImpl::class.java.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        val process = ProcessLifecycleOwner.get()
        fun reset(field: String, value: Any) =
            ProcessLifecycleOwner::class.java.getDeclaredField(field).apply { isAccessible = true }.set(process, value)
        reset("startedCounter", 0)
        reset("resumedCounter", 0)
        reset("pauseSent", true)
        reset("stopSent", true)
        reset("registry", LifecycleRegistry(process))
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The app runs in its default process, where WorkManager schedules its work.
        context.applicationInfo.processName = context.packageName
        ShadowApplication.setProcessName(context.packageName)
        val providers = context.packageManager
            .getPackageInfo(context.packageName, PackageManager.GET_PROVIDERS or PackageManager.GET_META_DATA).providers.orEmpty()
        for (provider in providers.sortedByDescending { it.initOrder }) {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(provider.name) as Class<ContentProvider>).create(provider)
        }
    }
}

/**
 * Runs [block] off the main thread while the main looper goes on, as it does on a device: the
 * libraries post to the main thread (Supabase Auth's session, Room's observers), which a test
 * blocking it would stall.
 */
fun <T> whileAppRuns(block: suspend CoroutineScope.() -> T): T {
    val result = CompletableFuture.supplyAsync { runBlocking(block = block) }
    val mainLooper = shadowOf(Looper.getMainLooper())
    while (!result.isDone) {
        mainLooper.idle()
        Thread.sleep(5)
    }
    return result.join()
}
