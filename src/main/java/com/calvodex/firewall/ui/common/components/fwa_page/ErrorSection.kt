/*
 * Renders a centered error message with an optional retry button. Both public FWAErrorSection
 * overloads feed the private ErrorPage: one takes an API error and one takes a plain message.
 * ErrorPage draws the column and handles the invalid API key case. It notifies CredUtil's callback
 * and shows a localized re-login message instead of the server text. Each overload wraps the
 * caller's refresh handler, so the handler is always invoked with false.
 */
package com.calvodex.firewall.ui.common.components.fwa_page

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.calvodex.firewall.R
import com.calvodex.firewall.api.APIResultWrapper
import com.calvodex.firewall.ui.theme.FWAColors
import com.calvodex.firewall.ui.theme.FWATheme
import com.calvodex.firewall.ui.theme.FWATypography
import utils.CredUtil
import java.util.Locale

/**
 * Only NO_INTERNET and NO_DATA map to localized strings; every other error type falls through to
 * the error's own message text.
 */
@Composable
private fun getErrorMsg(error: APIResultWrapper.Error) = when (error.errorType) {
    APIResultWrapper.ErrorType.NO_INTERNET -> stringResource(R.string.no_network_connectivity)
    APIResultWrapper.ErrorType.NO_DATA -> stringResource(R.string.no_data_available)
    else -> error.message
}

/**
 * Both branches of the buttonColours default use the light error style; the outlined variant only
 * makes the button background transparent. retryButtonNeeded defaults to the flag carried by the
 * error itself, and no button text is passed, so the button shows the uppercased retry string.
 */
@Composable
fun FWAErrorSection(
    apiResult: APIResultWrapper.Error,
    modifier: Modifier? = null,
    withOutline: Boolean = false,
    backgroundColor: Color = MaterialTheme.colors.surface,
    buttonColours: ButtonColors = if (!withOutline) FWAErrorSection.getLightErrorButtonStyle() else FWAErrorSection.getLightErrorButtonStyle(
        backgroundColor = Color.Transparent
    ),
    retryButtonNeeded: Boolean = apiResult.retryButtonNeeded,
    onRefresh: (Boolean) -> Unit,
) {
    val errorMsg = getErrorMsg(apiResult)
    ErrorPage(
        errorText = errorMsg,
        modifier = modifier,
        withOutline = withOutline,
        backgroundColor = backgroundColor,
        buttonColours = buttonColours,
        retryButtonNeeded = retryButtonNeeded,
        onRefresh = { onRefresh(false) }
    )
}

/**
 * Works like the overload above, but for a caller-supplied message; here the retry button is shown
 * by default and buttonText can replace its label.
 */
@Composable
fun FWAErrorSection(
    errorMessage: String,
    buttonText: String? = null,
    modifier: Modifier? = null,
    withOutline: Boolean = false,
    backgroundColor: Color = MaterialTheme.colors.surface,
    buttonColours: ButtonColors = if (!withOutline) FWAErrorSection.getLightErrorButtonStyle() else FWAErrorSection.getLightErrorButtonStyle(
        backgroundColor = Color.Transparent
    ),
    retryButtonNeeded: Boolean = true,
    onRefresh: (Boolean) -> Unit,
) {
    ErrorPage(
        errorText = errorMessage,
        buttonText = buttonText,
        modifier = modifier,
        withOutline = withOutline,
        backgroundColor = backgroundColor,
        buttonColours = buttonColours,
        retryButtonNeeded = retryButtonNeeded,
        onRefresh = { onRefresh(false) }
    )
}

@Composable
private fun ErrorPage(
    errorText: String?,
    buttonText: String? = null,
    modifier: Modifier? = null,
    withOutline: Boolean = false,
    backgroundColor: Color = MaterialTheme.colors.surface,
    buttonColours: ButtonColors,
    retryButtonNeeded: Boolean = true,
    onRefresh: () -> Unit
) {
    // The server rejected the stored API key: ask the user to log in again
    LaunchedEffect(errorText){
        // The effect is keyed on errorText, so the callback runs once per distinct message rather
        // than on every recomposition; the comparison is exact, so any other wording of the server
        // message skips it.
        if(errorText == "Specified apiKey is not valid. Authentication failed."){
            CredUtil.callback.onAPIKeyExpired()
        }
    }
    // A null errorText falls back to an empty message.
    val effectiveErrorMessage = when (errorText) {
        "Specified apiKey is not valid. Authentication failed." -> LocalContext.current.getString(R.string.invalid_apikey_please_re_login)
        else -> errorText
    } ?: ""
    // The elvis covers the whole chain: a caller-supplied modifier is used as is, without the
    // fill, background or padding. Only the fallback gets 25dp on every side plus 70dp more at the
    // bottom, 95dp in total, which lifts the centered content upward.
    val combinedModifier = modifier ?: Modifier
        .fillMaxSize()
        .background(backgroundColor)
        .padding(25.dp)
        .padding(bottom = 70.dp)
    Column(
        modifier = combinedModifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    )
    {
        Text(
            text = effectiveErrorMessage,
            modifier = Modifier.padding(bottom = 10.dp),
            color = FWAColors.ltTextContentLight,
            textAlign = TextAlign.Center,
            style = FWATypography.contentTextStyle
        )

        if (retryButtonNeeded) {
            // All five elevation states are zero, so the button stays flat when pressed, hovered,
            // focused or disabled.
            val elevation = ButtonDefaults.elevation(0.dp, 0.dp, 0.dp, 0.dp, 0.dp)
            // The outline takes the enabled content colour, so the border matches the label;
            // without an outline no border is drawn.
            val border = if (withOutline) BorderStroke(
                ButtonDefaults.OutlinedBorderSize,
                buttonColours.contentColor(true).value
            ) else null
            Button(onClick = onRefresh, elevation = elevation, border = border, colors = buttonColours) {
                // Locale.ROOT makes the uppercasing ignore the device locale's casing rules.
                Text(
                    text = buttonText ?: stringResource(R.string.retry).uppercase(
                        Locale.ROOT
                    ),
                    fontFamily = FWATypography.fontFamilyRobotoMedium, style = FWATypography.buttonTextStyle
                )
            }
        }
    }


}

@Preview
@Composable
private fun ErrorPagePreview() {
    FWATheme {
    }
}
