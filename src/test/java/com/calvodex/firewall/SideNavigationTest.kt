/*
 * Tests the side-navigation configuration and the Compose drawer that draws it, without starting
 * the app's own activities. The first test checks which items are tagged new for a range of
 * versions and the order of the sidebar entries. The second renders StandardNavigation with a real
 * "pref" SharedPreferences object. It checks that a new tag stored there shows on its collapsed
 * group, goes away once its item is chosen, and that the expanded group set is written back to the
 * same preferences.
 */
package com.calvodex.firewall

import android.content.Context
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.calvodex.firewall.FWANavConfiguration.SidebarItems
import com.calvodex.firewall.ui.common.components.sidenav.MESNav
import com.calvodex.firewall.ui.common.components.sidenav.NavigationComponents
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A plain Application replaces the app's own application class, so none of the app's startup runs.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SideNavigationTest {

    @get:Rule
    val compose = createComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun newTagsCoverVersionsAfterTheOldOneOnce() {
        // Moving from version 12 to 17 tags three items as new. From 9 to 22 four items are
        // tagged, and the same version gives none.
        assertEquals(
            setOf("NAV_RULE_OVERVIEW", "NAV_CHANGE_MANAGEMENT", "NAV_OPTIMIZATION"),
            FWANavConfiguration.getNewTagMapForVersion(12, 17)
        )
        assertEquals(4, FWANavConfiguration.getNewTagMapForVersion(9, 22).size)
        assertTrue(FWANavConfiguration.getNewTagMapForVersion(22, 22).isEmpty())

        // The top level holds items, groups and the Others section, with grouped items nested
        // under each group.
        val navConf = FWANavConfiguration.getNavConfiguration(context)
        assertEquals(
            listOf(
                SidebarItems.NAV_DASHBOARD, SidebarItems.NAV_ALARMS, SidebarItems.NAV_INVENTORY,
                SidebarItems.NAV_GROUP_COMPLIANCE, SidebarItems.NAV_GROUP_RULE_MANAGEMENT,
                SidebarItems.NAV_TOOLS, SidebarItems.NAV_SECTION_OTHERS
            ),
            navConf.map { it.id }
        )
        // Index 3 is the compliance group, which holds standards and change management in that
        // order.
        assertEquals(
            listOf(SidebarItems.NAV_STANDARDS, SidebarItems.NAV_CHANGE_MANAGEMENT),
            (navConf[3] as MESNav.MESNavGroup).itemsList.map { it.id }
        )
    }

    @Test
    fun drawerShowsItemsExpandsGroupsAndNewTags() {
        // "pref" is the preferences file the app uses, so the drawer reads and writes the same
        // keys it does.
        val prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE)
        // Written as AppDelegate does after an update: enum names, not numbers
        prefs.edit().putStringSet(NavigationComponents.PREF_NAV_STATE_NEW_TAG_KEY, setOf("NAV_STANDARDS")).commit()
        // These two values capture the drawer's callbacks so the test can check them after the
        // clicks.
        var selected: MESNav.MESNavId? = null
        var serverDetailsOpened = false
        compose.setContent {
            NavigationComponents.StandardNavigation(
                appName = "Firewall",
                serverAddress = "http://127.0.0.1:8400",
                appVersion = "1.3.8",
                navConf = FWANavConfiguration.getNavConfiguration(context),
                preferences = prefs,
                openServerDetails = { serverDetailsOpened = true },
                selected = FWANavConfiguration.default,
                onItemSelected = { selected = it }
            )
        }
        compose.onNodeWithText(context.getString(R.string.alarms)).assertIsDisplayed()
        // Others section starts expanded, groups collapsed with the pending tag on the group row
        compose.onNodeWithText(context.getString(R.string.settings)).assertExists()
        // Standards is not composed while its group is collapsed.
        compose.onNodeWithText(context.getString(R.string.standards)).assertDoesNotExist()
        // Its new tag shows on the compliance group row, since the item itself is hidden.
        compose.onNodeWithText(context.getString(R.string.new_str)).assertIsDisplayed()

        compose.onNodeWithText(context.getString(R.string.compliance)).performClick()
        compose.onNodeWithText(context.getString(R.string.standards)).assertIsDisplayed().performClick()
        assertEquals(SidebarItems.NAV_STANDARDS, selected)
        // Choosing the tagged item clears its tag.
        compose.onNodeWithText(context.getString(R.string.new_str)).assertDoesNotExist()
        // waitUntil polls until the expanded-group set, saved by enum name, is exactly the
        // compliance group.
        compose.waitUntil {
            prefs.getStringSet(NavigationComponents.PREF_NAV_STATE_GROUPS_KEY, null) == setOf("NAV_GROUP_COMPLIANCE")
        }

        compose.onNodeWithText("http://127.0.0.1:8400").performClick()
        assertTrue(serverDetailsOpened)
    }
}
