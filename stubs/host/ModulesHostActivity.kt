// Stands in for the host app that embeds the fwa module: its NavHost starts at the module's menu
// (FirewallOPMModulesListFragment), whose cards navigate to the host's compliance and rule-management ids.
package host

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import com.calvodex.firewall.R

class ModulesHostActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val host = NavHostFragment()
        supportFragmentManager.beginTransaction().replace(android.R.id.content, host).setPrimaryNavigationFragment(host).commitNow()
        // The app's graph holds the four destinations the menu names; the host starts at the menu.
        host.navController.graph = host.navController.navInflater.inflate(R.xml.main_navigation).apply {
            setStartDestination(R.id.nav_fwa_modules)
        }
    }
}
