/*
 * Chooses what a screen shows from the state of an API result. While loading it shows a
 * full-screen spinner. On an error it shows an error page with an optional retry button. On
 * success it shows the caller's content inside a swipe-to-refresh wrapper. The onRefresh callback
 * receives false from the error page's retry button and true from the swipe gesture, so the caller
 * can tell the two triggers apart. ProgressIndicator and ErrorPage can also be used on their own,
 * and the previews render each one inside the app theme.
 */
package com.calvodex.firewall.ui.common.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.calvodex.firewall.R
import com.calvodex.firewall.api.APIResultWrapper
import com.calvodex.firewall.ui.theme.FWAColors
import com.calvodex.firewall.ui.theme.FWATheme
import com.calvodex.firewall.ui.theme.FWATypography

@Composable
fun FWAPage(
    apiResult: APIResultWrapper<*>, onRefresh: (Boolean) -> Unit,
    content: @Composable (Modifier) -> Unit
) {
    when (apiResult) {
        is APIResultWrapper.Loading -> {
            ProgressIndicator(modifier = Modifier.fillMaxSize())
        }
        is APIResultWrapper.Error -> {
            // A NO_INTERNET error shows the localized string resource instead of the result's own
            // message; every other error type shows the message unchanged.
            ErrorPage(
                errorText = if (apiResult.errorType == APIResultWrapper.ErrorType.NO_INTERNET)
                    stringResource(R.string.no_network_connectivity) else apiResult.message,
                retryButtonNeeded = apiResult.retryButtonNeeded,
                onRefresh = { onRefresh(false) })
        }
        is APIResultWrapper.Success -> {
            SwipeDown2Refresh(
                onRefresh = { onRefresh(true) },
                content = { modifier ->
                    content(modifier)
                    if (apiResult.successType == APIResultWrapper.SuccessType.PAGINATION) {
                        // The row fills the width and centres the spinner horizontally, with 8 dp
                        // of space above and below it.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 0.dp, vertical = 8.dp),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.Top
                        ) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(45.dp),
                                strokeWidth = 3.5.dp
                            )
                        }
                    }

                }
            )
        }
    }
}

@Composable
fun ProgressIndicator(
    modifier: Modifier = Modifier,
    size: Dp = 45.dp,
    strokeWidth: Dp = 3.5.dp
) {
    // With a bare Modifier, defaultMinSize keeps the box at least as wide as the indicator. The
    // TopStart content alignment does not apply to the indicator, because the indicator's own
    // align(Center) overrides it.
    Box(
        modifier = modifier
            .defaultMinSize(minWidth = size)
            .background(MaterialTheme.colors.surface),
        contentAlignment = Alignment.TopStart,
    ) {
        CircularProgressIndicator(
            modifier = Modifier
                .align(Alignment.Center)
                .size(size),
            strokeWidth = strokeWidth
        )
    }
}

@Composable
fun ErrorPage(
    errorText: String,
    modifier: Modifier = Modifier,
    retryButtonNeeded: Boolean = true,
    onRefresh: () -> Unit
) {
    // The column fills the available space, insets its children by 25 dp, and centres them both
    // horizontally and vertically.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colors.surface)
            .padding(25.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {

        Text(
            modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 10.dp),
            text = errorText,
            color = FWAColors.ltTextContentLight,
            style = FWATypography.contentTextStyle,
            textAlign = TextAlign.Center
        )

        // When retryButtonNeeded is false, only the text is shown, and onRefresh cannot be
        // triggered from this page.
        if (retryButtonNeeded) {
            // Elevation is zero in every state (default, pressed, disabled, hovered and focused),
            // so the button never gains a shadow.
            Button(
                onClick = onRefresh,
                elevation = ButtonDefaults.elevation(
                    defaultElevation = 0.dp,
                    pressedElevation = 0.dp,
                    disabledElevation = 0.dp,
                    hoveredElevation = 0.dp,
                    focusedElevation = 0.dp
                )
            ) {
                RefreshText()
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun ErrorPagePreview() {
    FWATheme() {
        // retryButtonNeeded takes its default of true here, so the preview includes the retry
        // button.
        ErrorPage("Data not available", onRefresh = {})
    }
}

@Preview(showBackground = true)
@Composable
private fun ProgressIndicatorPreview() {
    FWATheme() {
        ProgressIndicator()
    }
}
