/*
 * Builds the screen section where a user picks a config type and two versions to compare.
 * ConfigChooserView keeps local copies of the view model's left and right versions. It renders a
 * type chooser, then two version boxes split by a "WITH" divider, then an optional error line.
 * Picking a type writes it to the view model and refreshes both local copies. Tapping a version
 * box hides the bottom sheet and navigates to a route built from the current type and the side
 * tapped, while all content sits inside the bottom sheet host's SheetClosure.
 */
package com.calvodex.fwa.modules.compliance.change_management.diff_view.components

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController

import com.calvodex.fwa.R
import com.calvodex.fwa.modules.compliance.change_management.diff_view.DiffViewViewModel
import com.calvodex.fwa.modules.compliance.change_management.diff_view.model.DiffVersionModel
import com.calvodex.fwa.ui.common.components.fwa_page.BottomSheetHost
import com.calvodex.fwa.ui.theme.FWAColors
import com.calvodex.mes_utils.common.components.ListItemDivider
import com.calvodex.mes_utils.common.components.RadioListItem
import com.calvodex.mes_utils.common.components.getDividerThickness
import com.calvodex.mes_utils.common.components.mes_page.MESProgressIndicator
import com.calvodex.mes_utils.common.utils.thenIf

/**
 * # Config Type Chooser view :
 *
 *      It is used to choose the config type (i.e running and startup)
 *
 * # Version Chooser view :
 *
 *      Version chooser view is used to choose the versions that are to be compared
 *
 * # Custom Spacer View :
 *
 *      It contains spacer with center aligned text (i.e: "WITH")
 *      Its just custom view used to distinct two choose version views
 *
 */
private val configTypeMap =
    mapOf("running" to "Running", "startup" to "StartUp")

/**
 * The layout order is fixed: the type chooser on top, then the left box, then the divider and
 * right box centred in a nested column, then the error text when errorMsg is non-null.
 */
@Composable
fun ConfigChooserView(
    modifier: Modifier,
    diffViewViewModel: DiffViewViewModel,
    errorMsg: String?,
    navController: NavHostController
) {

    val density = LocalDensity.current

    val focusManager = LocalFocusManager.current

    // Created once with the density and focus manager of the first composition, because remember
    // has no keys, so later changes to either never reach the host.
    val bottomSheetHost = remember {
        BottomSheetHost(
            density = density,
            focusManager = focusManager
        )
    }

    val str_noNetwork = stringResource(id = R.string.no_network_connectivity)
    val str_emptyLabel = stringResource(id = R.string.no_data_available)

    // Keyed on leftConfig, so when a recomposition reads a different leftConfig this state
    // restarts from that value; the type callback also sets it directly.
    var leftVersion by remember(diffViewViewModel.leftConfig) { mutableStateOf(diffViewViewModel.leftConfig) }
    // rightConfig must be non-null when this first composes, or the !! throws. Unlike leftVersion,
    // it is read only once; later changes in the view model reach this state only through the
    // config type callback below.
    var rightVersion by remember { mutableStateOf(diffViewViewModel.rightConfig!!) }

    // Hide the bottom sheet on back press while it is visible

    BackHandler(enabled = bottomSheetHost.isVisible) {
        bottomSheetHost.hideBottomSheet()
    }

    bottomSheetHost.SheetClosure {

        Column(
            modifier =
                Modifier
                    .background(MaterialTheme.colorScheme.surface)
                    .then(modifier)
        ) {

            // The padding calls add up per side, giving 13dp left and right, 5dp on top and 20dp
            // below.
            ConfigTypeChooser(
                Modifier.padding(horizontal = 13.dp).padding(bottom = 20.dp).padding(top = 5.dp),
                diffViewViewModel.configType
            ) { selectType ->
                diffViewViewModel.configType = selectType
                // These reads come after the assignment so they see what the view model holds
                // after the type change. A null rightConfig leaves the right version already
                // shown, while a null leftConfig clears the left box to its "Choose version"
                // state.
                leftVersion = diffViewViewModel.leftConfig
                diffViewViewModel.rightConfig?.let { rightVersion = it }
            }

            // Closes the sheet and opens the version list for the chosen side
            fun navigate(selection: String) {
                bottomSheetHost.hideBottomSheet()
                // For example, type "running" and the left box give the route "running/left".
                navController.navigate("${diffViewViewModel.configType}/$selection")
            }

            // The spinner shows only while the view model is loading and no left version is set
            // yet. The right box below always gets false, so it never shows one.
            VersionChooserBox(
                Modifier,
                leftVersion,
                diffViewViewModel.isLoading && leftVersion == null
            ) {
                navigate("left")
            }

            Column(horizontalAlignment = Alignment.CenterHorizontally) {

                CustomSpacerWithText()

                VersionChooserBox(
                    Modifier,
                    rightVersion,
                    false
                ) {
                    navigate("right")
                }
            }

            // A null message shows nothing, an empty one falls back to the no-data string, and any
            // other text is shown as is in the error colour.
            errorMsg?.let {
                Text(
                    modifier = Modifier.padding(horizontal = 15.dp),
                    text = it.ifEmpty { str_emptyLabel },
                    color = MaterialTheme.colorScheme.error,
                    fontSize = 12.sp
                )
            }
        }
    }
}

/**
 * Draws one radio item per configTypeMap entry in the map's insertion order, Running then StartUp.
 * An item is selected when its key equals configType, so a null or unknown type selects none. Taps
 * pass the key to onClick, not the label.
 */
@Composable
private fun ConfigTypeChooser(
    modifier: Modifier,
    configType: String?,
    onClick: (configType: String) -> Unit
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {

        configTypeMap.forEach { (type, lbl) ->
            RadioListItem(
                title = lbl,
                isSelected = type == configType,
                onClicked = { onClick(type) }
            )
        }
    }
}

/**
 * Modifier order matters here: the border sits inside the outer padding, the clip rounds the grey
 * tint, and the inner padding comes after clickable so the whole inset area stays tappable. The
 * grey tint appears only when the model is null and z is false, so a box with a model or a loading
 * box stays clear. Taps show no ripple because indication is null.
 */
@Composable
private fun VersionChooserBox(
    modifier: Modifier,
    model: DiffVersionModel?,
    z: Boolean,
    onClick: () -> Unit
) {

    Row(
        modifier =
            modifier.fillMaxWidth()
                .padding(horizontal = 15.dp)
                .padding(top = 5.dp, bottom = 15.dp)
                .border(BorderStroke(1.dp, FWAColors.textDisabled), RoundedCornerShape(8.dp))
                .clip(RoundedCornerShape(8.dp))
                .thenIf(model == null && !z, Modifier.background(FWAColors.tintGrey))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = onClick
                )
                .padding(horizontal = 10.dp, vertical = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {

        // Icon

        Icon(
            painter = painterResource(id = R.drawable.ic_versions),
            contentDescription = null,
            modifier = Modifier.size(22.dp),
            tint = FWAColors.textTertiary
        )

        // Title

        Text(
            modifier = Modifier.weight(1f).padding(start = 10.dp, end = 5.dp),
            text = model?.formattedShort ?: "Choose version",
            color =
                if (model == null) FWAColors.textSecondary
                else FWAColors.textPrimary,
            fontSize = 16.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )

        // z swaps the trailing expand arrow for a small progress indicator.
        if (z) {
            MESProgressIndicator(
                size = 21.dp,
                thickness = 2.dp,
            )
        } else {
            Icon(
                painter = painterResource(id = R.drawable.arrow_expand_more),
                contentDescription = null,
                modifier = Modifier.size(22.dp),
                tint = FWAColors.textTertiary
            )
        }
    }
}

/**
 * Overlays centred text on a full-width divider inside a Box.
 */
@Composable
private fun CustomSpacerWithText(modifier: Modifier = Modifier, hint: String = "WITH") {

    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        ListItemDivider(Modifier.fillMaxWidth(), getDividerThickness(1f))

        // The surface-coloured background hides the divider behind the label, so the line looks
        // broken around the text.
        Text(
            text = hint,
            modifier =
                Modifier.background(MaterialTheme.colorScheme.surface)
                    .border(0.5.dp, FWAColors.tintGrey, RoundedCornerShape(12.dp))
                    .padding(horizontal = 10.dp, vertical = 5.dp),
            color = FWAColors.textSecondary,
            fontSize = 12.sp
        )
    }
}
