/*
 * Builds the firewall module menu as a Compose screen hosted in a fragment. onCreateView starts
 * API setup and a background server-configuration fetch, then composes a scrolling column of
 * titled cards. Each icon cell either opens FWAInventoryActivity with a position index or
 * navigates within the nav graph. Card sets how many cells go in a row from the widest width it
 * has measured, and CardItem draws each tappable icon and label. When
 * FWAUtil.isOPMCentralAllProbeMode is true, only the first two inventory cells appear and the
 * compliance and rule-management cards are left out.
 */
package com.calvodex.fwa

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import com.calvodex.fwa.api.API
import com.calvodex.fwa.modules.inventory.FWAInventoryActivity
import com.calvodex.firewall.ui.theme.FWAColors
import com.calvodex.firewall.ui.theme.FWATheme
import com.calvodex.firewall.ui.theme.FWATypography
import com.calvodex.fwa.utils.FWAUtil
import com.calvodex.firewall.utils.application.ServerConfiguration
import com.calvodex.firewall.utils.application.AppDelegate
import com.zoho.apptics.analytics.ZAEvents
import com.calvodex.mes_utils.common.utils.boxShadow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Keeps no menu state of its own; every entry is rebuilt from string and drawable resources each
 * time the content composes.
 */
class FirewallOPMModulesListFragment : Fragment() {

    /**
     * Resolved on first access rather than at construction, since findNavController needs the
     * fragment to be attached to a nav host; in this class it is first read inside navigateTo, on
     * a cell tap after the view exists.
     */
    val navController: NavController by lazy { findNavController() }

    /**
     * A plain scope on the IO dispatcher, separate from the fragment's lifecycle scopes, used only
     * for the configuration fetch launched in onCreateView.
     */
    private val networkCallsScope = CoroutineScope(Dispatchers.IO)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Runs on every view creation, so coming back to this fragment from the back stack
        // initializes API again and launches another configuration fetch.
        API.initialize()
        // The fetch runs off the main thread and is not awaited; the menu below is composed at
        // once without its result.
        networkCallsScope.launch {
            ServerConfiguration.fetchServerConfiguration()
        }
        return ComposeView(requireContext()).apply {
            // Keeps the composition until the view tree's lifecycle owner is destroyed, which for
            // a fragment follows the view lifecycle rather than the fragment's own.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                FWATheme {
                    // Scrolls vertically because the number of cards and rows varies with the mode
                    // and the width; cards are 4dp apart inside 6dp of outer padding.
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .verticalScroll(rememberScrollState())
                            .background(FWAColors.tintGrey)
                            .padding(6.dp),
                        verticalArrangement = Arrangement.spacedBy(4.dp)
                    ) {
                        // Inventory cells pass their positions 0 to 4 to
                        // navigate2InventoryWithIndex, so each cell's number must stay matched to
                        // how FWAInventoryActivity reads the "index" extra.
                        Card(
                            title = stringResource(id = R.string.inventory),
                            list = mutableListOf(
                                Cell(
                                    stringResource(id = R.string.inventory_devices),
                                    painterResource(id = R.drawable.ic_fwa_device)
                                ) { navigate2InventoryWithIndex(0) },
                                Cell(
                                    stringResource(id = R.string.inventory_interfaces),
                                    painterResource(id = R.drawable.ic_fwa_interface)
                                ) { navigate2InventoryWithIndex(1) }
                            ).apply {
                                // Users, cloud services and used rules are appended after devices
                                // and interfaces only outside all-probe mode, so in that mode the
                                // card shows two cells and indices 2 to 4 are never sent.
                                if (FWAUtil.isOPMCentralAllProbeMode.not())
                                    addAll(
                                        listOf(
                                            Cell(
                                                stringResource(id = R.string.inventory_users),
                                                painterResource(id = R.drawable.ic_fwa_users)
                                            ) { navigate2InventoryWithIndex(2) },
                                            Cell(
                                                stringResource(id = R.string.inventory_cloud_services),
                                                painterResource(id = R.drawable.ic_fwa_cloud_services)
                                            ) { navigate2InventoryWithIndex(3) },
                                            Cell(
                                                stringResource(id = R.string.inventory_used_rules),
                                                painterResource(id = R.drawable.ic_fwa_used_rules)
                                            ) { navigate2InventoryWithIndex(4) }
                                        )
                                    )
                            }
                        )
                        // Checks the same flag as the inventory card, so the compliance and
                        // rule-management cards appear or disappear together.
                        if (FWAUtil.isOPMCentralAllProbeMode.not()) {
                            Card(
                                title = stringResource(id = R.string.compliance),
                                list = listOf(
                                    Cell(
                                        stringResource(id = R.string.standards),
                                        painterResource(id = R.drawable.ic_fwa_standards)
                                    ) {
                                        navigateTo(R.id.nav_compliance_standards)
                                        // Navigation is requested before the analytics event; the
                                        // safe call skips the event when no callback is set, and
                                        // the same order holds for the other three nav cells.
                                        FWAUtil.callback?.addEventToApptics(ZAEvents.FWA.COMPLIANCE_STANDARDS)
                                    },
                                    Cell(
                                        stringResource(id = R.string.change_management),
                                        painterResource(id = R.drawable.ic_fwa_change_management)
                                    ) {
                                        navigateTo(R.id.nav_compliance_change_management)
                                        FWAUtil.callback?.addEventToApptics(ZAEvents.FWA.COMPLIANCE_CHANGE_MANAGEMENT)
                                    }
                                )
                            )
                            Card(
                                title = stringResource(id = R.string.rule_management),
                                list = listOf(
                                    Cell(
                                        stringResource(id = R.string.overview),
                                        painterResource(id = R.drawable.ic_fwa_overview)
                                    ) {
                                        navigateTo(R.id.nav_rule_management_overview)
                                        FWAUtil.callback?.addEventToApptics(ZAEvents.FWA.RULE_MANAGEMENT_OVERVIEW)
                                    },
                                    Cell(
                                        stringResource(id = R.string.optimization),
                                        painterResource(id = R.drawable.ic_fwa_optimization)
                                    ) {
                                        navigateTo(R.id.nav_policy_optimization)
                                        FWAUtil.callback?.addEventToApptics(ZAEvents.FWA.RULE_MANAGEMENT_OPTIMIZATION)
                                    }
                                )
                            )
                        }
                        // Adds 150dp of blank scrollable space below the last card.
                        Spacer(modifier = Modifier.height(150.dp))
                    }
                }
            }
        }
    }

    /**
     * Opens inventory as a separate activity instead of a nav destination and does not use
     * navController. The chosen position travels under the "index" key of the intent extras.
     */
    private fun navigate2InventoryWithIndex(index: Int) {
        val intent = Intent(requireContext(), FWAInventoryActivity::class.java)
        val bundle = Bundle()
        bundle.putInt("index", index)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * Draws a rounded surface holding a title and a grid of cells; modifier styles only the outer
     * column, and every call in this file uses the default.
     */
    @Composable
    private fun Card(
        modifier: Modifier = Modifier,
        title: String,
        list: List<Cell>
    ) {
        Column(
            modifier = modifier
                .background(FWAColors.tintSurface, RoundedCornerShape(8.dp))
                .padding(vertical = 10.dp)
        ) {
            // Starts at 300dp so the first frame already has a per-row count before any
            // measurement arrives: 300 / 110 = 2.72, truncated to 2.
            var columnWidth by remember { mutableStateOf(300.dp) }
            val density = LocalDensity.current
            Text(
                text = title,
                modifier = Modifier.padding(horizontal = 10.dp),
                color = FWAColors.textPrimary,
                fontSize = 16.sp,
                fontFamily = FWATypography.fontFamilyRobotoMedium,
                style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
            )
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .onSizeChanged {
                        // Only ever grows. A measured width of 360dp raises it and gives 3 cells
                        // per row (3.27 truncated), while a later, narrower measurement leaves
                        // both the width and the count unchanged. Each change to this remembered
                        // state recomposes the rows.
                        columnWidth = maxOf(columnWidth, with(density) { it.width.toDp() })
                    }
            ) {
                // One cell per 110dp of the widest width seen so far
                Cell.chunkListWithNulls(list, (columnWidth / 110.dp).toInt())
                    .forEach { l ->
                        Row(modifier = Modifier.fillMaxWidth()) {
                            // A null slot becomes a spacer with the same weight as a real item, so
                            // every slot in a row gets an equal share of the width whether or not
                            // it is filled.
                            l.forEach {
                                if (it == null) {
                                    Spacer(modifier = Modifier.weight(1f))
                                } else {
                                    CardItem(
                                        modifier = Modifier.weight(1f),
                                        painter = it.icon,
                                        title = it.name,
                                        onClick = it.callback
                                    )
                                }
                            }
                        }
                    }
            }
        }
    }

    /**
     * Draws one tappable icon above its label; the whole padded column is the click target, not
     * just the circle.
     */
    @Composable
    private fun CardItem(
        modifier: Modifier = Modifier,
        painter: Painter,
        title: String,
        onClick: () -> Unit
    ) {
        // Remembered so the same interaction source survives recomposition; because indication is
        // null below, a tap shows no visual press feedback.
        val interactionSource = remember { MutableInteractionSource() }
        Column(
            modifier = modifier
                .padding(10.dp)
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = onClick
                ),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The clip comes after the shadow and background, so it clips only the icon content
            // and leaves the shadow around the 48dp circle uncut.
            Box(
                modifier = Modifier
                    .boxShadow(
                        FWAColors.textPrimary.copy(.2f),
                        4.dp,
                        (-1).dp,
                        DpOffset(0.dp, 1.dp),
                        CircleShape
                    )
                    .background(FWAColors.tintSurface, CircleShape)
                    .size(48.dp)
                    .clip(CircleShape),
                contentAlignment = Alignment.Center
            ) {
                // With contentDescription null, accessibility services skip the icon and rely on
                // the label Text below.
                Image(painter = painter, contentDescription = null, modifier = Modifier.size(24.dp))
            }
            Spacer(modifier = Modifier.height(5.dp))
            // The label colour comes from the R.color.text_primary resource, while the card title
            // takes its colour from FWAColors.
            Text(
                text = title,
                color = colorResource(id = R.color.text_primary),
                fontSize = 14.sp,
                fontFamily = FWATypography.fontFamilyRobotoRegular,
                textAlign = TextAlign.Center,
                style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
            )
        }
    }

    /**
     * All in-graph navigation from this menu goes through here with AppDelegate's default nav
     * options; args defaults to null, and no caller in this class passes any.
     */
    private fun navigateTo(navId: Int, args: Bundle? = null) {
        navController.navigate(navId, args, AppDelegate.getDefaultNavOptions())
    }
}
