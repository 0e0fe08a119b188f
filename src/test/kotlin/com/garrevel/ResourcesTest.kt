/*
 * Reads every field of the checked-in R classes by reflection and checks that each id resolves to
 * a resource of the same type and name. It then renders one formatted string through Compose.
 */
package com.garrevel

import android.content.Context
import androidx.compose.material3.Text
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The resource APK that aapt builds is the one the checked-in R classes point into. */
@RunWith(AndroidJUnit4::class)
class ResourcesTest {
    @get:Rule val compose = createComposeRule()

    @Test
    fun everyCheckedInIdNamesItsOwnResource() {
        val resources = ApplicationProvider.getApplicationContext<Context>().resources
        val classes = listOf(R::class.java, com.garrevel.feature.community.R::class.java, com.garrevel.feature.moderation.R::class.java, com.garrevel.feature.settings.R::class.java)
        val ids = classes.flatMap { it.declaredClasses.toList() }.flatMap { type ->
            type.declaredFields.map { Triple(type.simpleName, it.name, it.getInt(null)) }
        }
        // Pinning the total makes any added or removed id fail here until the count is updated.
        assertEquals(137, ids.size)
        for ((type, name, id) in ids) {
            // Style names keep their dots as resources but appear with underscores as R fields, so
            // the dots are restored before comparing.
            val expected = if (type == "style") name.replace('_', '.') else name
            assertEquals("$type/$name", "$type/$expected", "${resources.getResourceTypeName(id)}/${resources.getResourceEntryName(id)}")
        }
    }

    @Test
    fun stringResourceResolvesInCompose() {
        compose.setContent {
            // The argument is substituted into the formatted title, which the node lookup then
            // finds.
            Text(stringResource(com.garrevel.feature.moderation.R.string.moderation_block_confirm_title, "Bob"))
        }
        compose.onNodeWithText("Bloquer Bob ?").assertExists()
    }
}
