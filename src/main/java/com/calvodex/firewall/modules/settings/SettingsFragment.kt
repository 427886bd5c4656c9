/*
 * Builds the whole settings screen in Compose inside the ComposeView that onCreateView returns: a
 * row that opens the server details destination, a radio list of the three theme states, and a
 * logout row. Picking a theme first updates a local Compose state so the radio buttons redraw,
 * then stores the choice on AppDelegate and in shared preferences and applies it through
 * PersonalizeFragment.changeTheme. That state starts from appDelegate.currentThemeState each time
 * the view is created. SettingsRow gives the navigation and logout rows the same full-width
 * clickable text.
 */
package com.calvodex.firewall.modules.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.calvodex.commonsetting.fragments.PersonalizeFragment
import com.calvodex.firewall.MainActivity
import com.calvodex.firewall.R
import com.calvodex.firewall.ui.common.components.ListItemDivider
import com.calvodex.firewall.ui.theme.FWATheme
import com.calvodex.firewall.utils.application.AppDelegate

// Settings: server details, theme and logout.
class SettingsFragment : Fragment() {

    // Theme states as PersonalizeFragment.changeTheme reads them.
    private val themes = listOf("-1" to R.string.theme_system, "1" to R.string.theme_light, "2" to R.string.theme_dark)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val appDelegate = AppDelegate.getAppDelegateInstance()
        // Created outside setContent, so it needs no remember: the object lives as long as this
        // view and every recomposition reads the same state.
        val theme = mutableStateOf(appDelegate.currentThemeState)
        return ComposeView(requireContext()).apply {
            setContent {
                FWATheme {
                    Column(Modifier.fillMaxSize().background(MaterialTheme.colors.surface)) {
                        SettingsRow(stringResource(R.string.fwa_server_details)) {
                            findNavController().navigate(R.id.nav_server_details)
                        }
                        ListItemDivider()
                        Text(stringResource(R.string.theme), Modifier.padding(16.dp), style = MaterialTheme.typography.subtitle2)
                        // Each pair holds the state string that is compared, stored and applied,
                        // and the label resource shown beside its radio button.
                        themes.forEach { (state, label) ->
                            Row(
                                Modifier.fillMaxWidth().clickable {
                                    // Set first so the radio buttons redraw at once; the next
                                    // three steps keep AppDelegate, the stored "app_theme" value
                                    // and the applied theme in line with it, and the next
                                    // onCreateView starts from AppDelegate's value.
                                    theme.value = state
                                    appDelegate.currentThemeState = state
                                    appDelegate.writeSharedPreferences("app_theme", state)
                                    PersonalizeFragment.changeTheme(state)
                                }.padding(horizontal = 16.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // A null onClick leaves the radio button with no tap handling of
                                // its own, so a tap anywhere on the row goes through the row's
                                // clickable.
                                RadioButton(selected = theme.value == state, onClick = null)
                                Text(stringResource(label), Modifier.padding(12.dp))
                            }
                        }
                        ListItemDivider()
                        // Needs the fragment to be hosted by MainActivity; with any other activity
                        // the cast throws.
                        SettingsRow(stringResource(R.string.logout)) { (requireActivity() as MainActivity).logout() }
                    }
                }
            }
        }
    }
}

@Composable
private fun SettingsRow(title: String, onClick: () -> Unit) {
    // clickable comes before padding, so the 16dp padding is part of the touch area.
    Text(title, Modifier.fillMaxWidth().clickable(onClick = onClick).padding(16.dp), style = MaterialTheme.typography.body1)
}
