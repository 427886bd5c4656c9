/*
 * Renders a screen where the user picks two configuration versions, a left one and a right one,
 * each by config type and then by version. ConfigChooserView keeps both picks in local state
 * seeded from DiffViewViewModel and passes them to the type radio rows, the version boxes and,
 * when Compare is pressed, ApplyChosenConfigs. Tapping a version box goes through
 * showVersionsBottomSheet. It either starts a fetch for a type that has no entry in
 * versionsMapping, or opens a searchable chooser sheet over the loaded list. Each change of
 * versionsState is passed to handleVersionsState together with the shared side, loading and error
 * states.
 */
package com.calvodex.firewall.modules.compliance.change_management.diff_view.components

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController

import com.calvodex.firewall.R
import com.calvodex.firewall.modules.compliance.change_management.diff_view.DiffViewViewModel
import com.calvodex.firewall.modules.compliance.change_management.diff_view.model.DiffVersionModel
import com.calvodex.firewall.ui.common.components.AlertMessageDialog
import com.calvodex.firewall.ui.common.components.ListItemDivider
import com.calvodex.firewall.ui.common.components.getDividerThickness
import com.calvodex.firewall.ui.common.components.RadioListItem
import com.calvodex.firewall.ui.common.components.SingleItemChooserBottomSheet
import com.calvodex.firewall.ui.common.components.fwa_page.BottomSheetHost
import com.calvodex.firewall.ui.common.components.fwa_page.ProgressIndicator
import com.calvodex.firewall.ui.common.utils.thenIf
import com.calvodex.firewall.ui.common.utils.ToolbarUtil
import com.calvodex.firewall.ui.theme.FWAColors

// Display names for config types
private val configTypeMap = mapOf(
	"running" to "Running",
	"startup" to "StartUp"
)

/**
 * Screen for choosing configuration versions for comparison.
 * Allows selecting config types (Running/StartUp) and specific versions.
 */
@Composable
fun ConfigChooserView(
    modifier: Modifier,
    diffViewViewModel: DiffViewViewModel,
    deviceName: String?,
    navController: NavHostController
) {
	// The host is remembered once, so it keeps the density and focus manager of the first
	// composition. The BackHandler, SheetClosure and showVersionsBottomSheet calls below all work
	// on this one instance.
	val density = LocalDensity.current
	val focusManager = LocalFocusManager.current
	val bottomSheetHost = remember {
		BottomSheetHost(
			density = density,
			focusManager = focusManager
		)
	}

	// Strings are resolved here because stringResource needs composition, while
	// handleVersionsState runs inside a coroutine effect and receives them as plain values.
	val noNetworkStringRes = stringResource(id = R.string.no_network_connectivity)
	val noDataAvailableRes = stringResource(id = R.string.no_data_available)

	// Local state for left side config selection
	val leftConfig = remember { mutableStateOf<DiffVersionModel.ConfigVersion>(diffViewViewModel.leftConfig) }

	// Local state for right side config selection
	val rightConfig = remember {
		// Both sides are seeded once, because remember has no keys; later changes to the view
		// model's leftConfig or rightConfig do not reseed them. The right side must be non-null at
		// first composition, otherwise the !! throws.
		mutableStateOf<DiffVersionModel.ConfigVersion>(
			diffViewViewModel.rightConfig!!
		)
	}

	// While the sheet is visible, the system back press closes the sheet instead of leaving the
	// screen; while it is hidden, this handler is disabled.
	BackHandler(enabled = bottomSheetHost.isVisible()) {
		bottomSheetHost.hideBottomSheet()
	}
	bottomSheetHost.SheetClosure {
		// null until a side is chosen, true when the right side is being chosen
		val isChoosingRight = remember { mutableStateOf<Boolean?>(null) }
		// isLoading is shared by both version boxes; isChoosingRight decides which box shows its
		// spinner.
		val isLoading = remember { mutableStateOf(false) }
		val errorMessage = remember { mutableStateOf<String?>(null) }

		// Keyed on the current versionsState value, so handleVersionsState runs on first
		// composition and again each time that value changes to an unequal one.
		LaunchedEffect(diffViewViewModel.versionsState.value) {
			handleVersionsState(diffViewViewModel, noNetworkStringRes, noDataAvailableRes, isChoosingRight, isLoading, errorMessage, bottomSheetHost, rightConfig, leftConfig)
		}

		// The dialog stays composed for as long as errorMessage holds text.
		if (errorMessage.value != null) {
			AlertMessageDialog(
				message = errorMessage.value!!,
				onConfirm = ClearErrorMessage(errorMessage)
			)
		}
		Column(
			modifier = modifier
				.fillMaxSize(),
			verticalArrangement = Arrangement.Top,
			horizontalAlignment = Alignment.Start
		) {
			// The title is fixed text and the device name is the subtitle, which may be null.
			ToolbarUtil.DefaultToolbar(
				modifier = Modifier.fillMaxWidth(),
				title = "Compare Configs",
				subTitle = deviceName,
				onNavigationClick = ConfigChooserBackAction(navController),
				navigationIcon = ToolbarUtil.backIcon
			)
			// weight(1f) gives this scrolling column the height left after the toolbar, divider
			// and button, so the Compare button stays at the bottom while the choosers scroll.
			Column(
				modifier = Modifier
					.fillMaxSize()
					.padding(
						bottom = 15.dp,
						top = 8.dp
					)
					.verticalScroll(rememberScrollState())
					.weight(1f)
			) {
				// The radio row reports the raw key, such as "running", to LeftConfigTypeChosen,
				// and marks the item matching the left configType.
				ConfigTypeChooser(
					modifier = Modifier
						.fillMaxWidth()
						.padding(
							start = 3.dp,
							end = 15.dp
						),
					selectedConfig = leftConfig.value.configType,
					onChooserAction = LeftConfigTypeChosen(diffViewViewModel, isLoading, leftConfig, bottomSheetHost, rightConfig)
				)

				// The spinner shows here only while loading for the left side; while
				// isChoosingRight is null, neither box shows it.
				VersionChooserBox(
					modifier = Modifier,
					version = diffViewViewModel.versionsMapping[leftConfig.value.configType].run {
						// Finds the full model for the chosen version in the loaded list of that
						// type. It is null when the type has no list in versionsMapping or the
						// version is not in that list, and the box then shows its placeholder.
						this?.find {
							it.version == leftConfig.value.version
						}
					},
					showProgressIndicator = isLoading.value && isChoosingRight.value == false,
					onClickAction = OpenLeftVersions(isLoading, diffViewViewModel, bottomSheetHost, rightConfig, leftConfig)
				)
				CustomSpacerWithText(
					modifier = Modifier.padding(vertical = 15.dp)
				)
				// The right side mirrors the left, with RightConfigTypeChosen given the right
				// state first and the left one last.
				ConfigTypeChooser(
					modifier = Modifier
						.fillMaxWidth()
						.padding(
							start = 3.dp,
							end = 15.dp
						),
					selectedConfig = rightConfig.value.configType,
					onChooserAction = RightConfigTypeChosen(diffViewViewModel, isLoading, rightConfig, bottomSheetHost, leftConfig)
				)
				VersionChooserBox(
					modifier = Modifier,
					version = diffViewViewModel.versionsMapping[rightConfig.value.configType].run {
						this?.find {
							it.version == rightConfig.value.version
						}
					},
					showProgressIndicator = isLoading.value && isChoosingRight.value == true,
					onClickAction = OpenRightVersions(isLoading, diffViewViewModel, bottomSheetHost, rightConfig, leftConfig)
				)
			}
			ListItemDivider()
			// Enabled only when both sides have a version set. It checks the version field itself,
			// so the version need not be found in versionsMapping.
			Button(
				onClick = ApplyChosenConfigs(diffViewViewModel, navController, leftConfig, rightConfig),
				modifier = Modifier
					.fillMaxWidth()
					.padding(
						horizontal = 15.dp,
						vertical = 12.dp
					)
					.defaultMinSize(
						minHeight = 44.dp
					),
				enabled = leftConfig.value.version != null && rightConfig.value.version != null,
				elevation = ButtonDefaults.elevation(
					pressedElevation = 0.dp,
					defaultElevation = 0.dp
				),
				content = ConfigChooserViewSingletons.compareButtonLabel
			)
		}
	}
}

/**
 * Draws one radio item per configTypeMap entry in the map's insertion order, Running then StartUp,
 * and passes the entry's key to onChooserAction. A null or unknown selectedConfig leaves every
 * item unselected.
 */
@Composable
private fun ConfigTypeChooser(
    modifier: Modifier,
    selectedConfig: String?,
    onChooserAction: ((String) -> Unit)

) {
	Row(
		modifier = modifier,
		verticalAlignment = Alignment.Top,
		horizontalArrangement = Arrangement.Start
	) {
		configTypeMap.forEach { item ->
			RadioListItem(
				text = item.value,
				isSelected = item.key == selectedConfig,
				onClick = {
					onChooserAction(item.key)
				}
			)
		}
	}
}

@Composable
private fun VersionChooserBox(
    modifier: Modifier,
    version: DiffVersionModel?,
    showProgressIndicator: Boolean,
    onClickAction: () -> Unit
) {
	// Modifier order matters here. The outer padding sits outside the border, and clip keeps the
	// fill and touch area inside the rounded corners. The inner padding spaces the content within
	// the border. The grey fill marks the empty state and is dropped while loading, and the click
	// shows no ripple.
	Row(
		verticalAlignment = Alignment.CenterVertically,
		horizontalArrangement = Arrangement.Start,
		modifier = modifier
			.fillMaxWidth()
			.padding(horizontal = 15.dp)
			.padding(
				bottom = 15.dp,
				top = 5.dp
			)
			.border(
				BorderStroke(1.dp, FWAColors.ltSearchBoxBorderColor),
				RoundedCornerShape(8.dp)
			)
			.clip(RoundedCornerShape(8.dp))
			.thenIf(
				version == null && !showProgressIndicator,
				Modifier.background(
					color = FWAColors.ltColorBackgroundSurface
				)
			)
			.clickable(
				interactionSource = remember { MutableInteractionSource() },
				indication = null,
				onClick = onClickAction
			)
			.padding(
				horizontal = 10.dp,
				vertical = 16.dp
			),
		content = {
			Icon(
				painter = painterResource(R.drawable.ic_versions),
				contentDescription = null,
				modifier = Modifier
					.size(22.dp),
				tint = FWAColors.ltTextContentDim
			)
			Text(
				text = version?.formattedShort ?: "Choose version",
				modifier = Modifier
					.weight(1f)
					.padding(
						start = 10.dp,
						end = 5.dp
					),
				color = if (version != null) {
					// Dark text for a found version, lighter text for the "Choose version"
					// placeholder.
					FWAColors.ltTextContentDark
				} else {
					FWAColors.ltTextContentLight
				},
				fontSize = 16.sp,
				overflow = TextOverflow.Ellipsis,
				maxLines = 1,
			)
			if (showProgressIndicator) {
				// The trailing slot shows either the spinner or the expand arrow, never both.
				ProgressIndicator(
					size = 21.dp,
					strokeWidth = 2.dp
				)
			} else {
				Icon(
					painter = painterResource(R.drawable.arrow_expand_more),
					contentDescription = null,
					modifier = Modifier
						.size(22.dp),
					tint = FWAColors.ltTextContentDim
				)
			}
		}
	)
}

/**
 * Stacks a full-width divider and a centred label in one Box. The label's surface background
 * covers the line behind the text, so the line appears broken around "WITH".
 */
@Composable
private fun CustomSpacerWithText(
    modifier: Modifier = Modifier,
    text: String = "WITH"
) {
	Box(
		modifier = modifier,
		contentAlignment = Alignment.Center
	) {
		ListItemDivider(
			modifier = Modifier.fillMaxWidth(),
			thickness = getDividerThickness(1f)
		)
		Text(
			text = text,
			color = FWAColors.ltTextContentLight,
			fontSize = 12.sp,
			modifier = Modifier
				.background(MaterialTheme.colors.surface)
				.border(
					width = 0.5.dp,
					color = FWAColors.ltItemDividerAndBorderColor,
					shape = RoundedCornerShape(12.dp)
				)
				.padding(
					vertical = 5.dp,
					horizontal = 10.dp
				)
		)
	}
}

/**
 * isShowingRight picks the right config's type and version; false picks the left one's.
 */
internal fun showVersionsBottomSheet(
    diffViewViewModel: DiffViewViewModel,
    bottomSheetHost: BottomSheetHost,
    rightConfig: MutableState<DiffVersionModel.ConfigVersion>,
    leftConfig: MutableState<DiffVersionModel.ConfigVersion>,
    isShowingRight: Boolean
) {
	val versionsMapping = diffViewViewModel.versionsMapping
	val configType = if(isShowingRight) {
		rightConfig.value.configType
	} else {
		leftConfig.value.configType
	}

	// Versions of this config type are not loaded yet
	if (!versionsMapping.containsKey(configType)) {
		// With no entry for the type, this only starts a fetch, passing the side, and returns
		// without opening a sheet.
		diffViewViewModel.fetchConfigVersion(configType, isShowingRight)
		return
	}
	// The containsKey check above makes the key present. A key mapped to an empty list still opens
	// a sheet with no items.
	val versions = versionsMapping[configType]!!
	// When selectedVersion is null or absent from the list, indexOfFirst below yields -1.
	val selectedVersion = if (isShowingRight) {
		rightConfig.value.version
	} else leftConfig.value.version

	// The second argument is true only for short lists: 5 versions pass true, while 6 or more pass
	// false. With drag dismissal enabled, the sheet can be dragged closed.
	bottomSheetHost.showBottomSheet(
		true,
		versions.size < 6,
		dragDismissal = BottomSheetHost.DragDismissal.ENABLED
	) {
		// The title uses the display name from configTypeMap, so "startup" gives "Choose StartUp
		// version". A type missing from the map is interpolated as "null".
		SingleItemChooserBottomSheet(
			title = "Choose ${configTypeMap[configType]} version",
			closeSheet = bottomSheetHost.hideBottomSheet,
			data = versions,
			initialScrollToIndex = versions.indexOfFirst { it.version == selectedVersion },
			searchFilterPredicate = VersionSearchFilter,
			onSelected = VersionSelectionHandler(isShowingRight, rightConfig, leftConfig),
			isItemSelectedPredicate = VersionMatchPredicate(selectedVersion),
			itemTextPredicate = VersionLabelMapper
		)
	}
}
