package com.garrevel.testing

import android.content.ContentProvider
import android.content.Context
import android.content.pm.PackageManager
import androidx.test.core.app.ApplicationProvider
import com.garrevel.stubs.keystore.AndroidKeyStoreStandIn
import org.robolectric.Robolectric

/**
 * The part of the app's start that Android does and Robolectric leaves out: the manifest's content
 * providers are created (androidx.startup runs the libraries' initializers through one of them),
 * and the Keystore stand-in takes the place of the device's Keystore.
 */
object AndroidHost {
    fun start() {
        AndroidKeyStoreStandIn.install()
        val context = ApplicationProvider.getApplicationContext<Context>()
        val providers = context.packageManager
            .getPackageInfo(context.packageName, PackageManager.GET_PROVIDERS or PackageManager.GET_META_DATA).providers.orEmpty()
        for (provider in providers.sortedByDescending { it.initOrder }) {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(provider.name) as Class<ContentProvider>).create(provider)
        }
    }
}
