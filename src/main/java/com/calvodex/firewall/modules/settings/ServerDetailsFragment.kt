/*
 * Shows a scrollable settings screen with three cards: the stored login and server details,
 * licence details fetched through the view model, and a tappable support mail address. The
 * fragment starts the licence fetch in onCreate. It then builds an ordered map from label resource
 * ids to values read from AppDelegate and FWAUtil, and hands the view model, that map and a mail
 * callback to ServerDetailsScreen inside a ComposeView. The screen reads serverDetailsState and
 * shows a progress indicator, an error with retry, or a list of rows; retry calls
 * fetchLicenceDetails again. A row can hide its value behind a first-and-last-character mask that
 * the user toggles with an eye icon.
 */
package com.calvodex.firewall.modules.settings

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Visibility
import androidx.compose.material.icons.outlined.VisibilityOff
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.calvodex.firewall.R
import com.calvodex.firewall.utils.application.AppDelegate
import com.calvodex.fwa.utils.FWAUtil
import com.calvodex.firewall.ui.theme.FWAColors
import com.calvodex.firewall.ui.theme.FWATypography
import com.calvodex.firewall.api.APIResultWrapper
import com.calvodex.firewall.ui.common.components.IconTextPair
import com.calvodex.firewall.ui.common.components.KeyValuePair
import com.calvodex.firewall.ui.common.components.ListItemDivider
import com.calvodex.firewall.ui.common.components.ExpandableTextView
import com.calvodex.firewall.ui.common.components.fwa_page.ProgressIndicator
import com.calvodex.mes_utils.common.utils.modifiers.silentClickable
import com.calvodex.mes_utils.ui.theme.MESColors
import com.calvodex.mes_utils.ui.theme.MESTypography
import utils.CredUtil

class ServerDetailsFragment : Fragment() {

    /**
     * viewModels() scopes this view model to the fragment, so its state outlives a recreated view.
     */
    private val viewModel: ServerDetailsViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called in onCreate rather than onCreateView, so the fetch runs once per fragment
        // instance and not again each time the view is rebuilt, for example on return from the
        // back stack.
        viewModel.fetchLicenceDetails()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val appDelegate = AppDelegate.getAppDelegateInstance()
        // linkedMapOf keeps insertion order, which SectionListView relies on for row order and for
        // leaving out the last divider. The values are read once, when the view is created. Only
        // the API key entry is masked.
        val loginDetails = linkedMapOf(
            R.string.fwa_protocol to ServerDetailsItemData(appDelegate.domainString),
            R.string.fwa_server_name to ServerDetailsItemData(appDelegate.serverName),
            R.string.fwa_port to ServerDetailsItemData(appDelegate.serverPort),
            R.string.fwa_user_name to ServerDetailsItemData(FWAUtil.userName),
            R.string.fwa_api_key to ServerDetailsItemData(FWAUtil.apiKey, needs2bMasked = true)
        )
        return ComposeView(requireContext()).apply {
            // The mail launcher goes in as a function reference, so the composables never touch
            // the fragment directly.
            setContent { ServerDetailsScreen(viewModel, ::callSupportMail, loginDetails) }
        }
    }

    private fun callSupportMail() {
        // ACTION_SENDTO with a mailto URI limits the chooser to email apps. If none is installed,
        // the ActivityNotFoundException is caught and the tap does nothing.
        try {
            startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.aboutus_emailid_non_breaking))))
        } catch (e: ActivityNotFoundException) {
            // No mail app is installed; the address stays visible on screen.
        }
    }
}

@Composable
fun ServerDetailsScreen(viewModel: ServerDetailsViewModel, callSupportMail: () -> Unit, loginDetailsData: Map<Int, ServerDetailsItemData>) {

    // The current wrapper value is read on each composition, and the product card branches on its
    // Error, Loading or Success subtype.
    val data = viewModel.serverDetailsState.value

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(FWAColors.tintGrey)
        .verticalScroll(rememberScrollState())
    ) {

        Spacer(modifier = Modifier.height(8.5.dp))

        SectionCardContainer {

            SectionTitleView(
                title = stringResource(id = R.string.fwa_server_details)
            )

            SectionListView(
                data = loginDetailsData
            )

        }

        SectionCardContainer {

            SectionTitleView(
                title = stringResource(id = R.string.fwa_product_details)
            )

            when(data){

                is APIResultWrapper.Error -> {

                    val message = data.message

                    SectionErrorView(

                        message = if(data.errorType == APIResultWrapper.ErrorType.NO_INTERNET){
                            stringResource(id = R.string.no_network_connectivity)
                        } else {
                            message
                        },

                        modifier = Modifier
                            .fillMaxWidth()
                            .defaultMinSize(minHeight = 190.dp),

                        onRetry = { viewModel.fetchLicenceDetails() }
                    )
                }

                is APIResultWrapper.Loading -> {
                    ProgressIndicator(
                        modifier = Modifier
                            .fillMaxWidth()
                            .defaultMinSize(minHeight = 190.dp)
                    )
                }

                is APIResultWrapper.Success -> {
                    SectionListView(
                        data = data.data
                    )
                }

            }

        }

        SectionCardContainer {

            SectionTitleView(
                title = stringResource(id = R.string.fwa_support_details)
            )

            // Uses the same string resource as the mail intent, so the address shown matches the
            // address opened.
            KeyValuePair(
                key = stringResource(id = R.string.fwa_mail),
                value = stringResource(id = R.string.aboutus_emailid_non_breaking),
                modifier = Modifier
                    .padding(vertical = 10.dp)
                    .padding(end = 10.dp),
                keyWeight = 0.4f,
                onClick = callSupportMail,
            )

        }

        Spacer(modifier = Modifier.height(15.dp))

    }

}

@Composable
private fun SectionCardContainer(
    modifier : Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit){

    // Padding comes before background here, so the outer 1.5dp strips keep the parent's tintGrey.
    // Stacked cards therefore appear split by thin grey lines.
    val borderColor = MaterialTheme.colorScheme.surface

    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                vertical = 1.5.dp
            )
            .background(
                color = borderColor
            )
            .padding(
                start = 10.dp,
                end = 0.dp,
                top = 5.dp,
                bottom = 5.dp
            )
    ) {

        content()

    }

}

@Composable
private fun SectionTitleView(
    title : String,
    modifier : Modifier = Modifier,
    @DrawableRes iconRes : Int? = null){

    val style = FWATypography.titleTextStyle.copy(
        color = FWAColors.textPrimary
    )

    IconTextPair(
        text = title,
        iconRes = iconRes,
        textStyle = style,
        modifier = modifier
            .padding(vertical = 10.dp)
    )

}

@Composable
private fun SectionListView(data : Map<Int, ServerDetailsItemData>){

    // Rows follow the map's key order. getValue cannot fail because each key comes from the same
    // map. An empty map draws nothing.
    data.keys.forEachIndexed { index, it ->

        ServerDetailsItem(
            label = stringResource(id = it),
            data = data.getValue(it),
            modifier = Modifier
                .padding(vertical = 10.dp)
                .padding(end = 10.dp)
        )

        // Dividers go only between rows. With five entries, indices 0 to 3 get a divider and index
        // 4 does not.
        if(index < data.size - 1){
            ListItemDivider()
        }

    }

}

@Composable
private fun SectionErrorView(modifier : Modifier = Modifier, message : String, onRetry : () -> Unit){

    // This is a plain local, not state; it is recomputed on every composition from the current
    // message.
    var errMessage = message

    // Keyed on message, so onAPIKeyExpired fires once when this exact server text first arrives
    // rather than on every recomposition. A different message restarts the effect.
    LaunchedEffect(key1 = message, block = {

        if(message == "Specified apiKey is not valid. Authentication failed."){
            CredUtil.callback.onAPIKeyExpired()
        }

    })

    if(message == "Specified apiKey is not valid. Authentication failed."){
        // Replaces that server text on screen with a localized prompt to log in again.
        errMessage = LocalContext.current.getString(R.string.invalid_apikey_please_re_login)
    }

    Column(
        modifier = modifier
            .padding(25.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {

        Text(
            text = errMessage,
            modifier = Modifier
                .padding(bottom = 10.dp),
            color = MaterialTheme.colorScheme.onSurface,
            style = FWATypography.subtitleTextStyle,
            textAlign = TextAlign.Center
        )

        OutlinedButton(
            onClick = onRetry,
            colors = ButtonDefaults.outlinedButtonColors(
                contentColor = FWAColors.themeButton1,
            )
        ) {
            Text(text = stringResource(id = R.string.retry))
        }

    }

}

@Composable
private fun ServerDetailsItem(label : String, data : ServerDetailsItemData, modifier : Modifier = Modifier) {

    // True means the value is shown in plain text. Unmasked items start visible and masked items
    // start hidden. The flag lives only in this composition, so a rebuilt screen starts hidden
    // again.
    var showMaskedData by remember { mutableStateOf(!data.needs2bMasked) }

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {

        val weight = .4f

        Text(
            text = label,
            style = MESTypography.contentTextStyle,
            color = MESColors.textSecondary,
            modifier = Modifier
                .weight(weight = weight)
                .padding(end = 15.dp)
        )

        Row(
            modifier = Modifier
                .weight(1 - weight),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {

            // The outgoing text fades out within 90ms. The incoming text waits 90ms and then fades
            // in over 220ms, so the two barely overlap. initialScale 1f means the scaleIn adds no
            // visible scaling.
            AnimatedContent(
                targetState = showMaskedData,
                modifier = Modifier.weight(1f),
                transitionSpec = {
                    (
                            fadeIn(
                                animationSpec = tween(220, delayMillis = 90)
                            ) +
                                    scaleIn(
                                        animationSpec = tween(220, delayMillis = 90),
                                        initialScale = 1f
                                    )
                            ).togetherWith(fadeOut(animationSpec = tween(90)))
                }
            ) { state ->

                var value = data.value

                // state is false when hidden. Values longer than four characters keep their first
                // and last characters around five bullets, so "abcdef12" shows as "a•••••2".
                // Shorter values, including an empty one, become five bullets alone. The bullet
                // count is fixed, so the real length is not revealed.
                if(!state){

                    if(value.length > 4){
                        value = "${data.value.first()}•••••"
                        value += "${data.value.last()}"
                    } else {
                        value = "•••••"
                    }

                }

                ExpandableTextView(
                    text = value,
                    maxLines = 2,
                    color = MESColors.textPrimary,
                    style = if (!showMaskedData) {
                        MESTypography.contentTextStyle.copy(letterSpacing = 0.5.sp)
                    } else MESTypography.contentTextStyle
                )

            }

            // The eye icon appears only for maskable items. VisibilityOff is shown while the value
            // is visible and Visibility while it is hidden, matching the action a tap will take.
            if(data.needs2bMasked){

                val icon = if(showMaskedData){
                    Icons.Outlined.VisibilityOff
                } else {
                    Icons.Outlined.Visibility
                }

                Icon(
                    imageVector = icon,
                    tint = MESColors.textTertiary,
                    modifier = Modifier
                        .padding(end = 10.dp)
                        .size(24.dp)
                        .silentClickable {
                            // Flipping the flag recomposes this row, and AnimatedContent then runs
                            // the transition between the plain and masked text.
                            showMaskedData = !showMaskedData
                        },
                    contentDescription = null
                )

            }

        }

    }

}
