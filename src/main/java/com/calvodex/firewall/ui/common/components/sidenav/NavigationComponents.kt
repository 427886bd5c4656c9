/*
 * Builds a Compose side navigation drawer from a list of MESNav entries: a coloured header with
 * the app name and a tappable server address row, a scrolling body of plain items, expandable
 * groups and expandable sections, and a version footer. StandardNavigationContent owns three
 * snapshot lists of id strings (expanded groups, expanded sections, and ids still showing a new
 * tag). It fills them from SharedPreferences once on entry and passes them to
 * StandardNavigationContentStateless, which only reads them. Clicks come back up through two
 * callbacks: toggling an expandable entry changes the expanded lists and writes them back on the
 * IO dispatcher, while selecting an item clears its new tag, forwards the id to the caller and
 * stores the remaining tag set. Group and section components work out their checked state, arrow
 * angle and badge from those lists and the selected id.
 */
package com.calvodex.firewall.ui.common.components.sidenav

import android.content.SharedPreferences
import androidx.annotation.DrawableRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.edit
import com.calvodex.firewall.R
import com.calvodex.firewall.ui.common.components.sidenav.MESNav.MESNavBase
import com.calvodex.firewall.ui.common.components.sidenav.MESNav.MESNavGroup
import com.calvodex.firewall.ui.common.components.sidenav.MESNav.MESNavId
import com.calvodex.firewall.ui.common.components.sidenav.MESNav.MESNavItem
import com.calvodex.firewall.ui.common.components.sidenav.MESNav.MESNavSection
import com.calvodex.firewall.ui.theme.FWATypography
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds the drawer's colours and sizes as shared values next to the composable builders; every
 * field here is a val, so all changing state lives in the lists remembered by
 * StandardNavigationContent.
 */
object NavigationComponents {
    internal val primaryColor = Color(0xFF2979FF)
    internal val primaryLightColor = Color(0xFFECF3FF)
    private val onPrimaryColor = Color(0xFFFFFFFF)

    private val secondaryColor = Color(0xFF2B5D91)
    internal val secondaryLightColor = Color(0xFFF8FAFC)

    /**
     * Ripple tint for plain navigation items only; group and section headers pass indication =
     * null, so they show no press ripple.
     */
    internal val onClickRippleColor = Color(0xFF69A1FF)

    internal val greyColor = Color(0xFF555555)
    internal val greyLightColor = Color(0xFF999999)

    /**
     * Internal, so other composables in the module can match this icon size.
     */
    internal val navIconSize = 22.dp



    /**
     * Top-level entry point that wraps the drawer in a MaterialTheme and calls
     * StandardNavigationSurface, then invokes that call's result with the trailing () to emit the
     * UI. The arguments are passed by position in an order that differs from this function's own
     * parameters, so a change to either signature must keep this call in step.
     */
    @Composable
    fun StandardNavigation(
        appName: String,
        serverAddress: String,
        appVersion: String,
        navConf: List<MESNav.MESNavBase>,
        preferences: SharedPreferences,
        openServerDetails: () -> Unit,
        selected: MESNav.MESNavId,
        onItemSelected: (MESNavId) -> Unit,
    ) {
        MaterialTheme {
            StandardNavigationSurface(appName, serverAddress, openServerDetails, navConf, selected, preferences, onItemSelected, appVersion)()
        }
    }

    /**
     * Draws the header: the app name on one line, then a full-width row with the server address
     * and a right arrow. A tap anywhere on that row calls openServerDetails. Both texts are cut
     * with an ellipsis on a single line instead of wrapping.
     */
    @Composable
    fun StandardNavigationHeader(
        appName: String,
        serverAddress: String,
        modifier: Modifier = Modifier,
        openServerDetails: () -> Unit
    ) {
        Column(
            modifier = modifier
                .background(primaryColor)
                .padding(
                    start = 15.dp,
                    top = 18.dp,
                    end = 15.dp,
                    bottom = 11.dp
                )
                .wrapContentSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                modifier = Modifier.padding(end = 12.dp),
                text = appName,
                color = onPrimaryColor,
                fontSize = 22.sp,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1
            )
            // Remembered so the same source survives recomposition; with indication = null the row
            // gives no visual feedback when pressed.
            val interactionSource = remember { MutableInteractionSource() }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 6.dp)
                    .clickable(interactionSource = interactionSource, indication = null, onClick = openServerDetails),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Weight 1f gives the address only the width left after the fixed 24 dp arrow, so
                // the arrow stays visible however long the address is.
                Text(
                    modifier = Modifier.weight(1f),
                    text = serverAddress,
                    color = onPrimaryColor,
                    fontSize = 14.sp,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1
                )
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = onPrimaryColor
                )
            }
        }
    }


    /**
     * Each key holds a string set of MESNavId.toString() values (the enum constant names).
     */
    const val PREF_NAV_STATE_SECTIONS_KEY = "nav_state_sections"
    /**
     * Expanded group ids, stored in the same string-set form.
     */
    const val PREF_NAV_STATE_GROUPS_KEY = "nav_state_groups"
    /**
     * Ids whose new tag is still showing; an id is dropped from this set when its item is
     * selected.
     */
    const val PREF_NAV_STATE_NEW_TAG_KEY = "nav_state_new_tag"

    /**
     * Stateful wrapper that owns the expansion and new-tag lists, restores them from preferences,
     * and builds the two callbacks that change them and save the result. The lists are snapshot
     * state, so each change recomposes the stateless body with the new expansion and badge state.
     */
    @Composable
    fun StandardNavigationContent(
        navConf: List<MESNavBase>,
        modifier: Modifier = Modifier,
        selectedId: MESNavId,
        preferences: SharedPreferences,
        collapseOtherGroupsOnSelection: Boolean = false,
        onItemSelected: (id: MESNavId) -> Unit
    ) {
        // Ids are kept as strings, the same form written to preferences, so they are compared
        // against navBase.id.toString() everywhere below.
        val expandedGroupsIDs = remember { mutableStateListOf<String>() }
        val expandedSectionsIDs = remember { mutableStateListOf<String>() }
        val newTagToBeShownIDs = remember { mutableStateListOf<String>() }
        // Runs once when this content enters composition, so the first frame draws every group and
        // section collapsed until the saved sets load.
        LaunchedEffect(Unit) {
            // restore the saved navigation state
            restoreNavState(preferences, expandedSectionsIDs, expandedGroupsIDs, newTagToBeShownIDs)
        }

        // Tied to this composable's lifetime, so background preference writes still pending are
        // cancelled when the drawer leaves composition.
        val coroutineScope = rememberCoroutineScope()
        // Toggles an expandable entry. Example: with groups [A, B] open and
        // collapseOtherGroupsOnSelection true, tapping C first gives [A, B, C] and then removes
        // every id except C, leaving [C]; tapping C again removes it, leaving []. Sections always
        // toggle on their own. Any other MESNavBase kind changes nothing but still triggers a
        // save.
        val expandableItemSelectedCallback: (MESNavBase) -> Unit = { navBase ->
            when (navBase) {
                is MESNavGroup -> {
                    val groupId = navBase.id
                    when (groupId.toString()) {
                        in expandedGroupsIDs -> expandedGroupsIDs.remove(groupId.toString())
                        else -> {
                            expandedGroupsIDs.add(groupId.toString())
                            if (collapseOtherGroupsOnSelection) {
                                // The filter copies the other ids into a separate list first, so
                                // removeAll does not walk the same list it is removing from.
                                expandedGroupsIDs
                                    .filter { it != groupId.toString() }
                                    .let { expandedGroupsIDs.removeAll(it) }
                            }
                        }
                    }
                }

                is MESNavSection -> {
                    val sectionId = navBase.id
                    when (sectionId.toString()) {
                        in expandedSectionsIDs -> expandedSectionsIDs.remove(sectionId.toString())
                        else -> expandedSectionsIDs.add(sectionId.toString())
                    }
                }
            }

            coroutineScope.launch(Dispatchers.IO) {
                // Launched after the toggle above has been applied, so it writes the updated
                // lists.
                saveNavState(preferences, expandedSectionsIDs, expandedGroupsIDs)
            }
        }
        // The tag is cleared before the id is forwarded, so the badge goes away on the next frame
        // whatever the caller does with the selection. The remaining ids are then written under
        // PREF_NAV_STATE_NEW_TAG_KEY.
        val navItemsSelectedCallback: (MESNavId) -> Unit = { id: MESNavId ->
            newTagToBeShownIDs.remove(id.toString())
            onItemSelected(id) // pass the event to upper layer
            coroutineScope.launch(Dispatchers.IO) { // save the state to local in the background
                preferences.edit {
                    // toSet takes a copy, so the stored value is not the live state list, and any
                    // duplicate ids become one entry.
                    putStringSet(PREF_NAV_STATE_NEW_TAG_KEY, newTagToBeShownIDs.toSet())
                    apply()
                }
            }
        }
        StandardNavigationContentStateless(
            navConf = navConf,
            modifier = modifier,
            selectedId = selectedId,
            onItemSelected = navItemsSelectedCallback,
            expandableItemSelectedCallback = expandableItemSelectedCallback,
            expandedSectionsIDs = expandedSectionsIDs,
            expandedGroupsIDs = expandedGroupsIDs,
            newTagToBeShownIDs = newTagToBeShownIDs
        )
    }

    /**
     * Renders navConf in order inside a vertically scrolling column and picks a component for each
     * entry kind. It keeps no expansion state of its own, so the caller controls everything
     * through the three id lists and two callbacks. Entries of any other MESNavBase kind draw
     * nothing.
     */
    @Composable
    fun StandardNavigationContentStateless(
        navConf: List<MESNavBase>,
        modifier: Modifier = Modifier,
        selectedId: MESNavId,
        onItemSelected: (id: MESNavId) -> Unit,
        expandableItemSelectedCallback: (MESNavBase) -> Unit,
        expandedSectionsIDs: List<String>,
        expandedGroupsIDs: List<String>,
        newTagToBeShownIDs: List<String>,
    ) {
        Column(
            modifier = modifier
                .fillMaxWidth()
                .verticalScroll(state = rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(modifier = Modifier.height(8.dp))
            navConf.forEach { navBase ->
                when (navBase) {
                    is MESNavItem -> {
                        val currentId = navBase.id
                        // Exact id match: a plain item is highlighted only when it is itself the
                        // selected entry.
                        val checked = selectedId == currentId
                        // Inside the loop, remember is keyed by call position, so each entry keeps
                        // its source only while navConf keeps the same order.
                        val interactionSource = remember { MutableInteractionSource() }
                        MESNavItemComponent(
                            icon = navBase.icon!!,
                            title = navBase.title,
                            modifier = Modifier.clickable(
                                interactionSource = interactionSource,
                                indication = ripple(
                                    color = onClickRippleColor
                                ),
                                onClick = { onItemSelected(navBase.id) }
                            ),
                            showNewTag =  newTagToBeShownIDs.contains(currentId.toString()),
                            checked = checked
                        )
                    }
                    is MESNavGroup -> {
                        // A group is open only if its id string is in expandedGroupsIDs. Taps on
                        // its header go to the toggle callback, while taps on its children go
                        // straight to item selection.
                        MESNavGroupComponent(
                            icon = navBase.icon,
                            title = navBase.title,
                            itemsList = navBase.itemsList,
                            currentGroupId = navBase.id,
                            selectedId = selectedId,
                            expanded = expandedGroupsIDs.contains(navBase.id.toString()),
                            onRootItemSelected = { expandableItemSelectedCallback(navBase) },
                            newTagToBeShownIDs = newTagToBeShownIDs,
                            onChildItemSelected = onItemSelected
                        )
                    }
                    is MESNavSection -> {
                        MESNavSectionComponent(
                            title = navBase.title,
                            itemsList = navBase.itemsList,
                            expanded = expandedSectionsIDs.contains(navBase.id.toString()),
                            newTagToBeShownIDs = newTagToBeShownIDs,
                            currentGroupId = navBase.id,
                            selectedId = selectedId,
                            onRootItemSelected = { expandableItemSelectedCallback(navBase) },
                            onChildItemSelected = onItemSelected
                        )
                    }
                    else -> {}
                }
            }
            Spacer(modifier = Modifier.height(24.dp))
        }
    }

    /**
     * Centred grey line showing the version string after a fixed label.
     */
    @Composable
    fun StandardNavigationFooter(appVersion: String) {
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 10.dp, vertical = 20.dp),
            text = "App Version : $appVersion",
            color = greyColor,
            textAlign = TextAlign.Center
        )
    }

    /**
     * Wraps one row in a Surface. The 8 dp horizontal and 4 dp vertical padding come after the
     * caller's modifier, so a clickable passed in also covers the padding. Drawing is handed to
     * MESNavItemComponentContent, and endArrowAngle stays null for plain items.
     */
    @Composable
    fun MESNavItemComponent(
        @DrawableRes icon: Int,
        title: String,
        modifier: Modifier = Modifier,
        showNewTag: Boolean,
        checked: Boolean,
        endArrowAngle: Float? = null
    ) {
        Surface(modifier = modifier.padding(horizontal = 8.dp, vertical = 4.dp)) {
            MESNavItemComponentContent(checked, icon, title, showNewTag, endArrowAngle).Content()
        }
    }

    @Composable
    fun MESNavGroupComponent(
        @DrawableRes icon: Int,
        title: String,
        modifier: Modifier = Modifier,
        itemsList: List<MESNavItem>,
        currentGroupId: MESNavId,
        selectedId: MESNavId,
        expanded: Boolean,
        onRootItemSelected: () -> Unit,
        newTagToBeShownIDs: List<String>,
        onChildItemSelected: (MESNavId) -> Unit
    ) {
        // Animates the arrow between 0 and 180 degrees so it flips while the group is open.
        val arrowRotateDegrees by animateFloatAsState(if (expanded) 180f else 0f)
        // The group header is checked when any child is the selected id. For example, selecting
        // child B2 checks group B even while B is collapsed.
        val isGroupChecked = itemsList.any { it.id == selectedId }
        // The header badge stands in for hidden children only. When the group is open each child
        // shows its own tag and the header shows none; when it is closed, one tagged child is
        // enough to show it.
        val showGroupNewTag = if (!expanded) {
            itemsList.any { newTagToBeShownIDs.contains(it.id.toString()) }
        } else false
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            val interactionSource = remember { MutableInteractionSource() }
            MESNavItemComponent(
                icon = icon,
                title = title,
                modifier = Modifier
                    .clickable(interactionSource = interactionSource, indication = null, onClick = onRootItemSelected)
                    .fillMaxWidth(),
                checked = isGroupChecked,
                showNewTag = showGroupNewTag,
                endArrowAngle = arrowRotateDegrees
            )
            AnimatedVisibility(visible = expanded) {
                with(MESNavGroupComponentContent(itemsList, onChildItemSelected, selectedId, newTagToBeShownIDs)) { Content() }
            }
        }
    }

    /**
     * Works like a group but has a text-only header in the secondary colour with a smaller expand
     * icon and no checked state. Its badge follows the same rule: it shows only while the section
     * is collapsed and at least one child is tagged.
     */
    @Composable
    fun MESNavSectionComponent(
        title: String,
        modifier: Modifier = Modifier,
        itemsList: List<MESNavItem>,
        expanded: Boolean,
        newTagToBeShownIDs: List<String>,
        currentGroupId: MESNavId,
        selectedId: MESNavId,
        onRootItemSelected: () -> Unit,
        onChildItemSelected: (MESNavId) -> Unit
    ) {
        val arrowRotateDegrees by animateFloatAsState(if (expanded) 180f else 0f)
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            val interactionSource = remember { MutableInteractionSource() }
            Row(
                modifier = Modifier
                    .clickable(interactionSource = interactionSource, indication = null, onClick = onRootItemSelected)
                    .padding(horizontal = 15.dp, vertical = 6.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                TextWithTag(
                    modifier = Modifier
                        .padding(end = 10.dp)
                        .weight(1f),
                    text = title,
                    color = secondaryColor,
                    fontFamily = FWATypography.fontFamilyRobotoRegular,
                    fontSize = 14.sp,
                    showTag = if (!expanded) {
                        itemsList.any { newTagToBeShownIDs.contains(it.id.toString()) }
                    } else false
                )
                // Rotated by the animated angle: 0 when collapsed and 180 when expanded.
                Icon(
                    painter = painterResource(id = R.drawable.arrow_expand_more),
                    contentDescription = null,
                    modifier = Modifier
                        .size(18.dp)
                        .rotate(arrowRotateDegrees),
                    tint = greyLightColor
                )
            }
            AnimatedVisibility(visible = expanded) {
                // The result of MESNavSectionChildItems is invoked with this, the
                // AnimatedVisibility scope, as its argument.
                MESNavSectionChildItems(itemsList, selectedId, newTagToBeShownIDs, onChildItemSelected)(this)
            }
        }
    }

    /**
     * Public overload with different parameter names that forwards to the private version and
     * always uses the default tag text.
     */
    @Composable
    fun TextWithTag(
        title: String,
        color: Color,
        fontFamilyName: FontFamily,
        fontSize: TextUnit = TextUnit.Unspecified,
        withTag: Boolean,
        modifier: Modifier = Modifier
    ) = TextWithTag(modifier = modifier, text = title, color = color, fontFamily = fontFamilyName, fontSize = fontSize, showTag = withTag)

    /**
     * Lays out the text and an optional badge side by side. tagText defaults to the localized new
     * string, which is read during composition.
     */
    @Composable
    private fun TextWithTag(
        modifier: Modifier = Modifier,
        text: String,
        color: Color,
        fontFamily: FontFamily,
        fontSize: TextUnit = TextUnit.Unspecified,
        showTag: Boolean,
        tagText: String? = stringResource(id = R.string.new_str)
    ) {
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // While a tag is shown the text is held to one line with an ellipsis, so the badge
            // keeps its place beside it. Without a tag maxLines is unlimited, but softWrap false
            // means only explicit line breaks can add lines.
            Text(
                modifier = Modifier.weight(1f),
                text = text,
                color = color,
                fontSize = fontSize,
                fontFamily = fontFamily,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = if (showTag) 1 else Int.MAX_VALUE
            )
            // Fades the badge in and out over 150 ms; the 1 dp upward offset lifts it slightly
            // against the row's top alignment.
            AnimatedVisibility(
                visible = showTag,
                modifier = Modifier
                    .padding(start = 2.dp)
                    .offset(y = (-1).dp),
                enter = fadeIn(animationSpec = tween(150)),
                exit = fadeOut(animationSpec = tween(150))
            ) {
                NewTagBadge(tagText)
            }
        }
    }
}
