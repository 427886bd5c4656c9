package com.calvodex.fwa.ui.common.components.fwa_page

import androidx.compose.material3.ButtonColors
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.calvodex.fwa.utils.FWAUtil
import com.calvodex.mes_utils.common.api.APIResultWrapper
import com.calvodex.mes_utils.common.components.mes_page.MESErrorSection
import com.calvodex.mes_utils.common.components.mes_page.MESPage
import com.calvodex.mes_utils.common.components.mes_page.MaterialSearchController

/**
 * Common error section wrapper to show various error states of the screen
 * while getting an api result of type Error.
 */
@Composable
fun FWAErrorSection(
    apiResult: APIResultWrapper.Error,
    modifier: Modifier? = null,
    transparentBackground: Boolean = false,
    backgroundColor: Color = MaterialTheme.colorScheme.surface,
    buttonColors: ButtonColors = if (!transparentBackground)
        MESErrorSection.getLightErrorButtonStyle()
    else
        MESErrorSection.getLightErrorButtonStyle(containerColor = Color.Transparent),
    showRetryButton: Boolean = apiResult.retryButtonNeeded,
    onRefresh: (withAnimation: Boolean) -> Unit,
) = MESErrorSection(
    apiResult = apiResult,
    modifier = modifier,
    transparentBackground = transparentBackground,
    backgroundColor = backgroundColor,
    buttonColors = buttonColors,
    showRetryButton = showRetryButton,
    onAPIKeyExpired = {
        FWAUtil.callback?.onAPIKeyExpired()
    },
    onRefresh
)

/**
 * Wrapper for common error section to display various error states.
 */
@Composable
fun FWAErrorSection(
    errorMessage: String,
    errorDescription: String? = null,
    modifier: Modifier? = null,
    transparentBackground: Boolean = false,
    backgroundColor: Color = MaterialTheme.colorScheme.surface,
    buttonColors: ButtonColors = if (!transparentBackground)
        MESErrorSection.getLightErrorButtonStyle()
    else
        MESErrorSection.getLightErrorButtonStyle(containerColor = Color.Transparent),
    showRetryButton: Boolean = true,
    onRefresh: (withAnimation: Boolean) -> Unit,
) = MESErrorSection(
    errorMessage = errorMessage,
    errorDescription = errorDescription,
    modifier = modifier,
    transparentBackground = transparentBackground,
    backgroundColor = backgroundColor,
    buttonStyle = buttonColors,
    onAPIKeyExpired = {
        FWAUtil.callback?.onAPIKeyExpired()
    },
    showRetryButton = showRetryButton,
    onRefresh = onRefresh,
)


/**
 * Base wrapper for FWA Screens.
 * Displays various UI for UI states without non-essential events like search
 *
 * @param apiResult   <API RESULT WRAPPER HERE> -> the apiResult wrapper which contains all the data for the screen.
 * @param onRefresh (withAnimation: Boolean) -> when a refresh happens
 * @param modifier modifier to decorate/constrain the screen wrapper. Defaults to Modifier
 * @param backgroundColor - the color to be applied to the background
 * @param showBackground true to show background, otherwise it will be transparent
 *
 * @param content <HERE> - the content to be displayed on success state.
 */
@Composable
fun FWAPage(
    apiResult: APIResultWrapper<out Any>,
    onRefresh: (withAnimation: Boolean) -> Unit,
    modifier: Modifier = Modifier,
    backgroundColor: Color = MaterialTheme.colorScheme.surface,
    showBackground: Boolean = true,
    content: @Composable (Modifier) -> Unit,
) = MESPage(
    apiResult = apiResult,
    onRefresh = onRefresh,
    modifier = modifier,
    showBackground = showBackground,
    backgroundColor = backgroundColor,
    onAPIKeyExpired = {
        FWAUtil.callback?.onAPIKeyExpired()
    },
    content = content
)

/**
 * Base wrapper for FWA Screens.
 * Displays various UI for various UI states without non-essential events like search
 *
 * @param apiResult   <API RESULT WRAPPER HERE> -> the apiResult wrapper which contains all the data for the screen.
 * @param onRefresh (withAnimation: Boolean) -> when a refresh happens
 * @param modifier modifier to decorate/constrain the screen wrapper. Defaults to Modifier
 * @param backgroundColor - the color to be applied to the background
 * @param showBackground true to show background, otherwise it will be transparent
 *
 * @param toolbar <HERE> - the composable to be considered as the toolbar of the screen. will always be displayed even if error
 * @param content <HERE> - the content to be displayed on success state.
 */
@Composable
fun FWAPage(
    apiResult: APIResultWrapper<out Any>,
    onRefresh: (withAnimation: Boolean) -> Unit,
    modifier: Modifier = Modifier,
    showBackground: Boolean = true,
    backgroundColor: Color = MaterialTheme.colorScheme.surface,
    toolbar: @Composable (Modifier) -> Unit,
    content: @Composable (Modifier) -> Unit,
) = MESPage(
    apiResult = apiResult,
    onRefresh = onRefresh,
    modifier = modifier,
    showBackground = showBackground,
    backgroundColor = backgroundColor,
    onAPIKeyExpired = {
        FWAUtil.callback?.onAPIKeyExpired()
    },
    toolbar = toolbar,
    content = content,
)



/**
 * Base wrapper for FWA Screens.
 * Displays various UI for various UI states including a search bar, if the content is a search content (not detail)
 *
 * @param apiResult   <API RESULT WRAPPER HERE> -> the apiResult wrapper which contains all the data for the screen.
 * @param onRefresh (withAnimation: Boolean) -> when a refresh happens
 * @param modifier modifier to decorate/constrain the screen wrapper. Defaults to Modifier
 * @param showBackground true to show background, otherwise it will be transparent
 *
 * @param content <HERE> - the content to be displayed on success state..
 *
 */
@Composable
fun FWAPage(
    apiResult: APIResultWrapper<out Any>,
    searchController: MaterialSearchController,
    onRefresh: (withAnimation: Boolean) -> Unit,
    modifier: Modifier = Modifier,
    showBackground: Boolean = true,
    backgroundColor: Color = MaterialTheme.colorScheme.surface,
    toolbar: @Composable (Modifier) -> Unit,
    content: @Composable (Modifier) -> Unit,
) = MESPage(
    apiResult = apiResult,
    onRefresh = onRefresh,
    modifier = modifier,
    showBackground = showBackground,
    onAPIKeyExpired = {
        FWAUtil.callback?.onAPIKeyExpired()
    },
    searchController = searchController,
    backgroundColor = backgroundColor,
    toolbar = toolbar,
    content = content
)
