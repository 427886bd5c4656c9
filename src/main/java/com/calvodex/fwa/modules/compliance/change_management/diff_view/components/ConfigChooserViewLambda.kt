/*
 * Lets the user pick a config type and a version for each side of a two-sided config diff, then
 * applies the choice to the shared view model. Both selections live in MutableState objects owned
 * by the caller and are edited here. They are copied into the view model's leftConfig and
 * rightConfig only when Compare is pressed, which is followed by fetchDiff and a back navigation.
 * Version lists are cached in the view model's versionsMapping. When a list is missing,
 * fetchConfigVersion is called, and the picker opens later from the LaunchedEffect that watches
 * versionsState. Taps on the choosers are ignored while a fetch is loading, so only one side
 * fetches at a time.
 */
package com.calvodex.fwa.modules.compliance.change_management.diff_view.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

import com.zoho.apptics.analytics.ZAEvents
import com.calvodex.fwa.modules.compliance.change_management.diff_view.DiffViewViewModel
import com.calvodex.fwa.modules.compliance.change_management.diff_view.model.DiffVersionModel
import com.calvodex.fwa.ui.common.components.fwa_page.BottomSheetHost
import com.calvodex.fwa.ui.common.utils.onBackPressed
import com.calvodex.fwa.ui.common.utils.ToolbarUtil
import com.calvodex.fwa.ui.theme.FWAColors
import com.calvodex.fwa.utils.FWAUtil
import com.calvodex.mes_utils.common.api.APIResultWrapper
import com.calvodex.mes_utils.common.components.AlertMessageDialog
import com.calvodex.mes_utils.common.components.ListItemDivider
import com.calvodex.mes_utils.common.components.MESSingleItemChooserBottomSheet

@Composable
internal fun ConfigChooserViewLambda(
    diffViewViewModel: DiffViewViewModel,
    noInternetString: String,
    noDataString: String,
    bottomSheetHost: BottomSheetHost,
    modifier: Modifier,
    rightConfig: MutableState<DiffVersionModel.ConfigVersion>,
    leftConfig: MutableState<DiffVersionModel.ConfigVersion>,
    deviceName: String,
    navController: NavHostController
) {
    // Delegating to the caller's MutableState means every edit here is visible to the owner of
    // rightConfig and leftConfig and outlives this composable's recompositions.
    var selectedRightConfig by rightConfig
    var selectedLeftConfig by leftConfig
    // Side whose versions are being fetched: false for the left config, true for the right one
    var isShowingRight by remember { mutableStateOf<Boolean?>(null) }
    // Set to true by the LaunchedEffect on Loading and back to false on Success or Error. It acts
    // as a lock, so chooser taps are dropped while a fetch is in flight.
    var isFetchingVersions by remember { mutableStateOf(false) }
    // A non-null text shows the alert dialog below, and dismissing the dialog resets it to null.
    var alertMessageState by remember { mutableStateOf<String?>(null) }

    // Opens the version picker for one side, or fetches the versions first when they are not loaded yet
    fun showVersionsBottomSheet(isShowingRight: Boolean) {
        // The config type of the side being edited is the key into versionsMapping.
        val selectedConfig = (if (isShowingRight) selectedRightConfig else selectedLeftConfig).configType
        // When nothing is cached, start the fetch and return. The picker is opened later by the
        // LaunchedEffect once versionsState turns Success.
        if (!diffViewViewModel.versionsMapping.containsKey(selectedConfig)) {
            diffViewViewModel.fetchConfigVersion(selectedConfig, isShowingRight)
            return
        }
        // The !! cannot fail here, because the containsKey check above has already returned when
        // the key is absent.
        val versionsList = diffViewViewModel.versionsMapping[selectedConfig]!!
        // Captured when the sheet opens, so the highlighted item is the version that was selected
        // at that moment.
        val selectedVersion = (if (isShowingRight) selectedRightConfig else selectedLeftConfig).version
        // The second flag is true only for short lists: 5 versions give true, 6 give false.
        bottomSheetHost.showBottomSheet(
            true,
            versionsList.size < 6,
            dragDismissal = BottomSheetHost.DragDismissal.ENABLED
        ) { _ ->
            MESSingleItemChooserBottomSheet(
                title = "Choose ${configTypeMap[selectedConfig]} version",
                onDismiss = bottomSheetHost.hideBottomSheet,
                items = versionsList,
                selectedIndex = versionsList.indexOfFirst { it.version == selectedVersion },
                filter = { searchText: String?, item: DiffVersionModel ->
                    if (searchText != null) item.formattedShort.contains(searchText, ignoreCase = true) else true
                },
                onItemSelected = { new: DiffVersionModel, _: String? ->
                    if (isShowingRight) {
                        // Keeps this side's configType and swaps only the version. The new value
                        // is written back through the caller's state.
                        selectedRightConfig = DiffVersionModel.ConfigVersion(selectedRightConfig.configType, new.version)
                    } else {
                        selectedLeftConfig = DiffVersionModel.ConfigVersion(selectedLeftConfig.configType, new.version)
                    }
                },
                isSelected = { it: DiffVersionModel -> it.version == selectedVersion },
                itemText = { it: DiffVersionModel -> it.formattedLong }
            )
        }
    }

    // Reading .value during composition subscribes this composable, so every new state value
    // restarts the LaunchedEffect keyed on it.
    val versionsState = diffViewViewModel.versionsState.value
    LaunchedEffect(versionsState) {
        when (versionsState) {
            is APIResultWrapper.Loading -> isFetchingVersions = true
            is APIResultWrapper.Success -> {
                isFetchingVersions = false
                // The Success data is the Boolean passed to fetchConfigVersion. It tells which
                // side asked, which picks the VersionChooserBox that shows loading and the side
                // whose sheet opens.
                isShowingRight = versionsState.data
                // This calls showVersionsBottomSheet again for that side. If versionsMapping now
                // holds the type, the sheet opens; otherwise another fetch starts.
                showVersionsBottomSheet(versionsState.data)
            }
            is APIResultWrapper.Error -> {
                isFetchingVersions = false
                // isNoInternet chooses between the two messages supplied by the caller.
                alertMessageState = if (versionsState.isNoInternet) noInternetString else noDataString
            }
            else -> Unit
        }
    }

    // Copied to a local val so the smart cast to non-null works on the delegated property.
    val alertText = alertMessageState
    if (alertText != null) {
        AlertMessageDialog(
            message = alertText,
            onDismiss = { alertMessageState = null }
        )
    }

    Column(modifier.fillMaxSize()) {
        ToolbarUtil.DefaultToolbar(
            Modifier.fillMaxWidth(),
            "Compare Configs",
            deviceName,
            onNavigationClick = { navController.onBackPressed() },
            navigationIcon = ToolbarUtil.backIcon
        )
        // weight(1f) gives the scrolling column the space left after the toolbar, divider and
        // button.
        Column(
            Modifier
                .fillMaxSize()
                .padding(top = 8.dp, bottom = 15.dp)
                .verticalScroll(rememberScrollState())
                .weight(1f)
        ) {
            ConfigTypeChooser(
                Modifier
                    .fillMaxWidth()
                    .padding(start = 3.dp, end = 15.dp),
                selectedLeftConfig.configType
            ) { configType ->
                if (isFetchingVersions) return@ConfigTypeChooser
                // Switching back to the type the view model already compares restores its version.
                // Any other type starts with a null version, which keeps Compare disabled until a
                // version is picked. For example, with the view model's left config at (A, v3),
                // picking B gives (B, null), and picking A again gives (A, v3).
                val version = if (configType == diffViewViewModel.leftConfig.configType) {
                    diffViewViewModel.leftConfig.version
                } else {
                    null
                }
                selectedLeftConfig = DiffVersionModel.ConfigVersion(configType, version)
                showVersionsBottomSheet(false)
            }
            // Resolves the full DiffVersionModel for the selected version. The result is null when
            // the type is not cached or no entry has that version. The loading flag is true only
            // while the in-flight fetch belongs to the left side.
            VersionChooserBox(
                Modifier,
                diffViewViewModel.versionsMapping[selectedLeftConfig.configType]
                    ?.find { it.version == selectedLeftConfig.version },
                isFetchingVersions && isShowingRight == false
            ) {
                if (isFetchingVersions) return@VersionChooserBox
                showVersionsBottomSheet(false)
            }
            CustomSpacerWithText(Modifier.padding(vertical = 15.dp))
            ConfigTypeChooser(
                Modifier
                    .fillMaxWidth()
                    .padding(start = 3.dp, end = 15.dp),
                selectedRightConfig.configType
            ) { configType ->
                if (isFetchingVersions) return@ConfigTypeChooser
                // The view model's rightConfig is nullable, so it is null-checked before its type
                // is compared. Otherwise the logic mirrors the left chooser.
                val version = if (diffViewViewModel.rightConfig != null &&
                    configType == diffViewViewModel.rightConfig!!.configType
                ) {
                    diffViewViewModel.rightConfig!!.version
                } else {
                    null
                }
                selectedRightConfig = DiffVersionModel.ConfigVersion(configType, version)
                showVersionsBottomSheet(true)
            }
            // Same lookup as the left box, but the loading flag is true only when the fetch in
            // flight is for the right side.
            VersionChooserBox(
                Modifier,
                diffViewViewModel.versionsMapping[selectedRightConfig.configType]
                    ?.find { it.version == selectedRightConfig.version },
                isFetchingVersions && isShowingRight == true
            ) {
                if (isFetchingVersions) return@VersionChooserBox
                showVersionsBottomSheet(true)
            }
        }
        ListItemDivider()
        Button(
            onClick = {
                // Nothing changed, so there is no need to fetch the diff again
                if (diffViewViewModel.leftConfig.version == selectedLeftConfig.version &&
                    diffViewViewModel.leftConfig.configType == selectedLeftConfig.configType &&
                    diffViewViewModel.rightConfig?.version == selectedRightConfig.version &&
                    diffViewViewModel.rightConfig?.configType == selectedRightConfig.configType
                ) {
                    navController.popBackStack()
                    return@Button
                }
                diffViewViewModel.leftConfig =
                    DiffVersionModel.ConfigVersion(selectedLeftConfig.configType, selectedLeftConfig.version)
                diffViewViewModel.rightConfig =
                    DiffVersionModel.ConfigVersion(selectedRightConfig.configType, selectedRightConfig.version)
                FWAUtil.callback?.addEventToApptics(
                    ZAEvents.DIFF_VIEW.COMPARE_CONFIG_CHANGED,
                    hashMapOf(
                        "left_config" to selectedLeftConfig.configType,
                        "right_config" to selectedRightConfig.configType
                    )
                )
                diffViewViewModel.fetchDiff()
                navController.popBackStack()
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 15.dp, vertical = 12.dp)
                .defaultMinSize(minHeight = 44.dp),
            enabled = selectedLeftConfig.version != null && selectedRightConfig.version != null,
            colors = ButtonDefaults.buttonColors(
                containerColor = FWAColors.themeButton1,
                contentColor = MaterialTheme.colorScheme.onPrimary
            ),
            elevation = ButtonDefaults.buttonElevation(
                defaultElevation = 0.dp,
                pressedElevation = 0.dp
            )
        ) {
            Text(text = "Compare")
        }
    }
}
