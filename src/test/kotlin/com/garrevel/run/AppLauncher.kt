package com.garrevel.run

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.os.Looper
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.core.view.captureToBitmapAsync
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.garrevel.stubs.supabase.SupabaseStandIn
import com.garrevel.testing.AndroidHost
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app for a person to see, as README's start command runs it: the Supabase stand-in,
 * then the app's launcher activity under Robolectric, started the way Android starts it. It does
 * nothing in the app by itself; it writes a picture of the screen shown and prints its path.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppLauncher {
    @Test
    fun launch() {
        System.setProperty("robolectric.pixelCopyRenderMode", "hardware")
        val server = SupabaseStandIn.start()
        try {
            AndroidHost.start()
            val application = ApplicationProvider.getApplicationContext<Application>()
            val launcher = application.packageManager.getLaunchIntentForPackage(application.packageName)!!
            ActivityScenario.launch<Activity>(launcher).use { scenario ->
                shadowOf(Looper.getMainLooper()).idle()
                scenario.onActivity { activity ->
                    // Drawn the way the device's renderer draws the window (Compose's layers too).
                    val picture = activity.window.decorView.captureToBitmapAsync().get()
                    val file = File(System.getProperty("esse.screenshot", "target/esse-start.png")).absoluteFile
                    file.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
                    println("Esse started on ${activity.javaClass.simpleName}; screen: $file")
                }
            }
        } finally {
            server.stop()
        }
    }
}
