package com.calvodex.firewall

import android.os.Bundle
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.navOptions
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import com.calvodex.firewall.FWANavConfiguration.SidebarItems
import com.calvodex.firewall.modules.settings.PromotionViewDialogFragment
import com.calvodex.firewall.ui.common.components.sidenav.FooterComponent
import com.calvodex.firewall.ui.common.components.sidenav.MESNav
import com.calvodex.firewall.ui.common.components.sidenav.MESNavigationView
import com.calvodex.firewall.ui.common.components.sidenav.NavigationComponents
import com.calvodex.firewall.utils.application.AppDelegate
import com.zoho.apptics.analytics.AppticsEvents
import com.zoho.apptics.analytics.ZAEvents
import utils.CredUtil

// Hosts the app's nav graph under the side navigation drawer.
class MainActivity : AppCompatActivity() {

    private lateinit var drawerLayout: DrawerLayout
    private lateinit var navController: NavController
    private lateinit var appBarConfiguration: AppBarConfiguration
    private val selectedItem = mutableStateOf<MESNav.MESNavId>(FWANavConfiguration.default)
    private val apiKeyExpiredCallback = object : CredUtil.Callback {
        override fun onAPIKeyExpired() {
            runOnUiThread { logout() }
        }
    }

    // Side-nav item -> destination of the nav graph and the analytics event of opening it.
    private val destinations = mapOf(
        SidebarItems.NAV_DASHBOARD to (R.id.nav_dashboard to ZAEvents.FWA.DASHBOARD),
        SidebarItems.NAV_ALARMS to (R.id.nav_alarms to ZAEvents.FWA.ALARMS),
        SidebarItems.NAV_INVENTORY to (R.id.nav_inventory to ZAEvents.FWA.INVENTORY),
        SidebarItems.NAV_STANDARDS to (R.id.nav_compliance_standards to ZAEvents.FWA.COMPLIANCE_STANDARDS),
        SidebarItems.NAV_CHANGE_MANAGEMENT to (R.id.nav_compliance_change_management to ZAEvents.FWA.COMPLIANCE_CHANGE_MANAGEMENT),
        SidebarItems.NAV_RULE_OVERVIEW to (R.id.nav_rule_management_overview to ZAEvents.FWA.RULE_MANAGEMENT_OVERVIEW),
        SidebarItems.NAV_OPTIMIZATION to (R.id.nav_policy_optimization to ZAEvents.FWA.RULE_MANAGEMENT_OPTIMIZATION),
        SidebarItems.NAV_TOOLS to (R.id.nav_tools to ZAEvents.FWA.TOOLS),
        SidebarItems.NAV_SETTINGS to (R.id.nav_settings to ZAEvents.FWA.SETTINGS),
        SidebarItems.NAV_FEEDBACK to (R.id.nav_feedback to ZAEvents.FWA.FEEDBACK),
        SidebarItems.NAV_RATE_US to (R.id.nav_rate_us to ZAEvents.FWA.RATE_US)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)!!
        setSupportActionBar(findViewById(R.id.toolbar))
        navController = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
        appBarConfiguration = AppBarConfiguration(destinations.values.map { it.first }.toSet(), drawerLayout)
        setupActionBarWithNavController(navController, appBarConfiguration)
        navController.addOnDestinationChangedListener { _, destination, _ ->
            destinations.entries.firstOrNull { it.value.first == destination.id }?.let { selectedItem.value = it.key }
        }
        onBackPressedDispatcher.addCallback(this) {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START)
            } else {
                isEnabled = false
                onBackPressedDispatcher.onBackPressed()
                isEnabled = true
            }
        }
        CredUtil.callback = apiKeyExpiredCallback

        val appDelegate = AppDelegate.getAppDelegateInstance()
        findViewById<MESNavigationView>(R.id.nav_view)!!.init(drawerLayout) {
            Column(modifier = Modifier.fillMaxSize()) {
                Column(modifier = Modifier.weight(1f)) {
                    NavigationComponents.StandardNavigation(
                        appName = getString(R.string.app_name),
                        serverAddress = "${appDelegate.serverName}:${appDelegate.serverPort}",
                        appVersion = packageManager.getPackageInfo(packageName, 0).versionName ?: "",
                        navConf = FWANavConfiguration.getNavConfiguration(this@MainActivity),
                        preferences = appDelegate.preferencesObject,
                        openServerDetails = {
                            navController.navigate(R.id.nav_server_details)
                            drawerLayout.closeDrawer(GravityCompat.START)
                        },
                        selected = selectedItem.value,
                        onItemSelected = ::openItem
                    )
                }
                FooterComponent(
                    showLinkedInBannerIfAvailable = appDelegate.showLinkedInBannerInSideNav,
                    onLinkedInBannerClicked = {
                        AppticsEvents.addEvent(ZAEvents.LinkedIn.LINKED_IN_BANNER_CLICKED_SIDE_NAV)
                        appDelegate.linkedInBannerInSideNavClicked()
                    }
                )
            }
        }
        PromotionViewDialogFragment.showOpmPlusBanner(navController)
    }

    private fun openItem(id: MESNav.MESNavId) {
        val (destination, event) = destinations[id] ?: return
        AppticsEvents.addEvent(event)
        navController.navigate(destination, null, navOptions {
            popUpTo(navController.graph.id) { inclusive = true }
            launchSingleTop = true
        })
        drawerLayout.closeDrawer(GravityCompat.START)
    }

    override fun onSupportNavigateUp(): Boolean =
        navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()

    override fun onDestroy() {
        if (CredUtil.callback === apiKeyExpiredCallback) {
            CredUtil.callback = object : CredUtil.Callback {
                override fun onAPIKeyExpired() {}
            }
        }
        super.onDestroy()
    }

    fun logout() {
        AppticsEvents.addEvent(ZAEvents.Logout.App_Logout)
        AppDelegate.getAppDelegateInstance().logout(postLogout = {
            LoginActivity.onLogoutNavigateToLoginActivity(this)
            finish()
        })
    }
}
