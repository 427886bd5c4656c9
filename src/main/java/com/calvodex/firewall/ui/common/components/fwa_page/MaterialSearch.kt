/*
 * Builds a page that shows either a caller-supplied toolbar or an expanded search bar with
 * optional parameter tabs, then a recent-searches panel while the search bar has focus, and
 * otherwise the API result drawn by FWAPageDefaultRenderer. All shared state lives in the
 * MaterialSearchController's mutable states: expanded, focused, committed query and selected
 * parameter key. Text being typed stays in a local cache and reaches the controller only on
 * submit, on a tab change or when the field is cleared. The private helpers at the end hide the
 * keyboard, clear focus and decide whether the whole search view closes, based on the committed
 * query.
 */
package com.calvodex.firewall.ui.common.components.fwa_page

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex

import com.calvodex.firewall.R
import com.calvodex.firewall.api.APIResultWrapper
import com.calvodex.firewall.ui.common.components.ListItemDivider
import com.calvodex.firewall.ui.common.components.MaterialSearchBar
import com.calvodex.firewall.ui.common.components.ScrollableTabLayoutWithArrowIndicators
import com.calvodex.firewall.ui.common.components.containers.LazyColumnWithGoToTopFABAndCollapseOnScroll
import com.calvodex.firewall.ui.common.components.customTabIndicatorOffset
import com.calvodex.firewall.ui.theme.FWAColors
import com.calvodex.firewall.ui.theme.FWATypography
import kotlinx.coroutines.delay

/**
 * The toolbar slot is only composed while the search view is collapsed. The content slot is handed
 * unchanged to FWAPageDefaultRenderer, which only runs while the search bar is not focused.
 */
@Composable
fun FWAPage(
    apiResult: APIResultWrapper<out Any>,
    searchController: MaterialSearchController,
    onRefresh: (shouldRefreshInBackground: Boolean) -> Unit,
    modifier: Modifier = Modifier,
    swipe2RefreshEnabled: Boolean = true,
    backgroundColor: Color = MaterialTheme.colors.surface,
    toolbar: @Composable (modifier: Modifier) -> Unit,
    content: @Composable (modifier: Modifier) -> Unit
) {
    // Remembered so the same requester is attached to the search bar and later asked for focus by
    // the expansion effect.
    val focusRequester = remember { FocusRequester() }
    val softwareKeyboardController = LocalSoftwareKeyboardController.current
    // Seeded from the committed query only on first composition, because remember has no key.
    // After that it is reset by the focus effect below and changed by typing.
    val textFieldQueryCache = remember { mutableStateOf<String?>(searchController.searchQuery.value) }
    val focusManager = LocalFocusManager.current
    // remember keeps whatever searchHistory returned on first composition, and later
    // recompositions reuse that object rather than reading the property again.
    val recentSearchItems = remember { searchController.searchHistory }
    // Gives the map's keys a fixed index order, so a tab index maps back to a parameter key and
    // the selected key maps to a tab index. It is rebuilt on every recomposition.
    val searchParamsKeysList = searchController.searchParams.keys.toList()

    // The constant key makes this run once, when the page enters composition. After a 1 ms delay
    // it force-clears focus, so the page does not start with a focused field.
    LaunchedEffect(key1 = true) {
        delay(1L)
        focusManager.clearFocus(true)
    }
    // Runs on first composition and on every focus change, and discards unsubmitted edits. For
    // example, with "ab" committed and "abcd" typed, tapping the chevron unfocuses the bar and the
    // field shows "ab" again.
    LaunchedEffect(key1 = searchController.isSearchBarFocussed.value) {
        textFieldQueryCache.value = searchController.searchQuery.value
    }

    // Requests focus each time the view becomes expanded, including on first composition if it
    // already is, so the keyboard-driven bar is ready to type into.
    LaunchedEffect(key1 = searchController.isSearchViewExpanded.value) {
        if (searchController.isSearchViewExpanded.value) {
            focusSearchView(focusRequester)
        }
    }

    // Back is intercepted only while the search view is expanded. With the bar focused, the first
    // press closes the recents panel (and the view too if nothing is committed); a later press
    // closes the view.
    BackHandler(
        searchController.isSearchViewExpanded.value
    ) {
        if (searchController.isSearchBarFocussed.value) {
            closeRecentSearchesView(searchController, softwareKeyboardController, focusManager)
        } else {
            searchController.closeSearchView()
        }
    }

    Column {
        if (searchController.isSearchViewExpanded.value) {
            Column(modifier = Modifier.fillMaxWidth()) {
                // The placeholder looks up the selected key with !!, so selectedParamKey must
                // always be a key of searchParams while the view is expanded.
                MaterialSearchBar(
                    searchQuery = textFieldQueryCache.value,
                    modifier = Modifier.fillMaxWidth(),
                    placeHolderText = "${stringResource(id = R.string.search)} ${searchController.searchParams[searchController.selectedParamKey.value]!!}",
                    focusRequester = focusRequester,
                    onFocusChanged = {
                        searchController.isSearchBarFocussed.value = it
                    },
                    onBackPressed = {
                        searchController.closeSearchView()
                    },
                    onValueChange = {
                        textFieldQueryCache.value = it
                        if (textFieldQueryCache.value == null) {
                            // Only a null value is pushed to the controller at once, clearing the
                            // committed query. Any non-null text waits for submit or a tab change.
                            searchController.updateSearchQuery(null)
                            // Focus is requested again after clearing, so the user can keep
                            // typing.
                            focusSearchView(focusRequester)
                        }
                    },
                    onSubmit = {
                        submitSearchQuery(searchController, textFieldQueryCache, softwareKeyboardController, focusManager)
                    }
                )

                // With a single parameter there is nothing to choose, so no tabs or divider are
                // drawn.
                if (searchController.searchParams.size > 1) {
                    // Recomputed from the current key, so the tab highlight and indicator follow
                    // selectedParamKey whatever changed it.
                    val selectedParamsIndex = searchParamsKeysList.indexOf(searchController.selectedParamKey.value)
                    // On a tab change the new key is stored first and the cached text is then
                    // committed, so the query runs against the newly chosen parameter.
                    ScrollableTabLayoutWithArrowIndicators(
                        currentSelectedTab = selectedParamsIndex,
                        titles = searchController.searchParams.values.toList(),
                        backgroundColor = MaterialTheme.colors.surface,
                        selectedContentColor = MaterialTheme.colors.primary,
                        unselectedContentColor = FWAColors.ltTextContentLight,
                        edgePadding = 0.dp,
                        tabsMinHeight = 40.dp,
                        arrowIconSize = 40.sp.value.dp,
                        arrowBackgroundColor = MaterialTheme.colors.surface,
                        arrowColor = FWAColors.ltTextContentDim,
                        modifier = Modifier.zIndex(2f),
                        onTabChanged = { index ->
                            searchController.selectedParamKey.value = searchParamsKeysList[index]
                            searchController.updateSearchQuery(textFieldQueryCache.value)
                            if (textFieldQueryCache.value != null) {
                                // Passing false hides the panel and keyboard but keeps the search
                                // view open even when the committed query is empty.
                                closeRecentSearchesView(searchController, softwareKeyboardController, focusManager, false)
                            }
                        },
                        indicator = { tabPositions ->
                            TabRowDefaults.Indicator(
                                modifier = Modifier.customTabIndicatorOffset(
                                    currentTabPosition = tabPositions[selectedParamsIndex]
                                ),
                                height = 2.sp.value.dp
                            )
                        }
                    )
                    ListItemDivider(color = FWAColors.ltItemDividerColorLight)
                }
            }
        } else {
            // Full width is applied here, so the caller's toolbar only receives this modifier.
            toolbar(Modifier.fillMaxWidth())
        }

        // Fades in on focus but has no exit transition, so the panel vanishes at once when focus
        // is dropped.
        AnimatedVisibility(
            visible = searchController.isSearchBarFocussed.value,
            enter = fadeIn(),
            exit = ExitTransition.None
        ) {
            // weight comes from the outer Column scope, so the panel takes the space the page
            // renderer gives up while hidden.
            Column(modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .imePadding()) {
                // Reversing does not change emptiness, so this is simply an empty-history check.
                if (recentSearchItems.reversed().isEmpty()) {
                    FWAErrorSection(
                        errorMessage = "No recent searches",
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxWidth(),
                        retryButtonNeeded = false,
                        onRefresh = {}
                    )
                } else {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 15.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = stringResource(id = R.string.recently_viewed),
                            modifier = Modifier.weight(1f),
                            color = FWAColors.ltTextContentLight,
                            fontSize = 14.sp,
                            fontFamily = FWATypography.fontFamilyRobotoRegular
                        )
                        // The Clear text is clickable without a ripple because its indication is
                        // null.
                        Text(
                            text = stringResource(id = R.string.clear),
                            modifier = Modifier
                                .clickable(indication = null, interactionSource = remember {
                                    // Remembered so the interaction source survives recomposition
                                    // of this row.
                                    MutableInteractionSource()
                                }) { searchController.clearRecentSearchesHistory() }
                                .padding(horizontal = 15.dp, vertical = 10.dp),
                            color = FWAColors.ltColorTextButtonColor,
                            fontSize = 14.sp,
                            fontFamily = FWATypography.fontFamilyRobotoRegular
                        )
                    }
                    // The history list below shows entries in the reverse of their stored order.
                    ListItemDivider(color = FWAColors.ltItemDividerColorLight)
                    LazyColumnWithGoToTopFABAndCollapseOnScroll(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxWidth(),
                        enableGotoTopFAB = false,
                        content = {
                            items(recentSearchItems.reversed().size) { itemIndex ->
                                val item = recentSearchItems.reversed()[itemIndex]
                                // Tapping an entry commits it directly, bypassing the cached text.
                                // The focus effect then copies it into the field.
                                Text(
                                    text = item,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .clickable {
                                            submitSearchQuery(
                                                controller = searchController,
                                                queryCache = textFieldQueryCache,
                                                softwareKeyboardController = softwareKeyboardController,
                                                focusManager = focusManager,
                                                updatedQuery = item
                                            )
                                        }
                                        .padding(horizontal = 15.dp)
                                        .padding(top = 11.5.dp, bottom = 13.5.dp),
                                    color = FWAColors.ltTextContentDark,
                                    fontSize = 16.sp,
                                    fontFamily = FWATypography.fontFamilyRobotoRegular
                                )
                            }
                        }
                    )
                }

                // Behaves like back while focused: it closes the panel, and also closes the view
                // when no query is committed.
                TextButton(
                    onClick = {
                        closeRecentSearchesView(searchController, softwareKeyboardController, focusManager)
                    },
                    modifier = Modifier.align(Alignment.CenterHorizontally)
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_chevron_up),
                        contentDescription = "Arrow Up",
                        tint = FWAColors.ltTextContentLight
                    )
                }
            }
        }

        // Hiding the renderer while focused lets the recents panel use the remaining height
        // instead of sharing it.
        if (!searchController.isSearchBarFocussed.value) {
            FWAPageDefaultRenderer(
                apiResult = apiResult,
                modifier = modifier
                    .weight(1f),
                onRefresh = onRefresh,
                backgroundColor = backgroundColor,
                swipe2RefreshEnabled = swipe2RefreshEnabled,
                content = content
            )
        }
    }
}

/**
 * Drops focus in three places: the controller flag, the keyboard and the focus manager. It closes
 * the search view only when the committed query is null or empty and closeSearchView is true. With
 * "" committed the view closes; with "vpn" committed it stays expanded showing results.
 */
private fun closeRecentSearchesView(
    controller: MaterialSearchController,
    softwareKeyboardController: SoftwareKeyboardController?,
    focusManager: FocusManager,
    closeSearchView: Boolean = true
) {
    // Setting the flag to false also triggers the focus effect, which resets the cached text to
    // the committed query.
    controller.isSearchBarFocussed.value = false
    softwareKeyboardController?.hide()
    focusManager.clearFocus()
    if (controller.searchQuery.value.isNullOrEmpty() && closeSearchView) controller.closeSearchView()
}

/**
 * Kept separate so both the expansion effect and the clear path request focus the same way.
 */
private fun focusSearchView(focusRequester: FocusRequester) {
    focusRequester.requestFocus()
}

/**
 * updatedQuery defaults to the cached text, so submit from the keyboard commits what was typed,
 * while a history tap passes its own entry.
 */
private fun submitSearchQuery(
    controller: MaterialSearchController,
    queryCache: MutableState<String?>,
    softwareKeyboardController: SoftwareKeyboardController?,
    focusManager: FocusManager,
    updatedQuery: String? = queryCache.value
) {
    // The query is committed before closing so the emptiness check sees the new value. Submitting
    // "dns" keeps the view open, while submitting an empty string closes it.
    controller.updateSearchQuery(updatedQuery)
    closeRecentSearchesView(controller, softwareKeyboardController, focusManager)
}
