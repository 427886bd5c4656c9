/*
 * Decides when a promotional dialog may appear and then shows it. The companion's gate takes a
 * NavController, checks stored flags and timing, logs an analytics event and navigates to the
 * dialog destination, passing the current promotion value as an argument. The fragment reads that
 * value back, decides once whether to offer the opt-out link and keeps that decision through its
 * saved state. Its Compose UI hands each button to a callback that logs an event, stores the shown
 * value so the gate will not pass the same promotion again, and dismisses.
 */
package com.calvodex.firewall.modules.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.DialogFragment
import androidx.navigation.NavController
import com.calvodex.commonsetting.utils.UrlUtil
import com.calvodex.firewall.R
import com.calvodex.firewall.utils.application.AppDelegate
import com.zoho.apptics.analytics.ZAEvents
import com.calvodex.firewall.ui.theme.FWAColors
import com.calvodex.firewall.ui.theme.FWATheme
import com.calvodex.firewall.ui.common.components.OverlayDialog
import com.calvodex.mes_utils.common.components.buttons.AnimatedArrowButton
import com.zoho.apptics.analytics.AppticsEvents

class PromotionViewDialogFragment : DialogFragment() {

    /**
     * Promotion value from the "current_value" argument; the close, learn-more and opt-out
     * callbacks store it as the last shown value, which the gate compares against the next time it
     * runs.
     */
    lateinit var currentValue: String

    /**
     * Null until it is computed in onCreateView or restored in onCreate; once set, the composable
     * uses it instead of reading the stored first-shown flag again.
     */
    private var doNotShowAgainDecision: Boolean? = null

    companion object {

        /**
         * Process-wide flag that is set before any other check, so the gate runs at most once per
         * process even when it decides not to show the dialog.
         */
        private var isTriggered = false
        private val appDelegate = AppDelegate.getAppDelegateInstance()

        /**
         * Navigates only when four checks pass: the opt-out flag equals "false" ignoring case, a
         * promotion value exists, more than three days have passed since the stored install time,
         * and the last shown value differs from the current one ignoring case. For example, with
         * an install time of 0, a time of 259,200,001 ms passes the time test but 259,200,000 does
         * not, because the comparison is strict.
         */
        fun showOpmPlusBanner(navController: NavController) {
            if (isTriggered) return
            isTriggered = true

            try {
                val dontShow = appDelegate.readEncryptedValue("DONT_SHOW_OPMPLUS_AD", "false")

                if(!dontShow.equals("false", true)){
                    return
                }

                // Returns without showing anything when no promotion value is set.
                val prefValue = AppDelegate.getAppDelegateInstance().prefOPMPlusPromotionBanner ?: return
                val lastShownValue = appDelegate.readEncryptedValue("OPM_PROMOTION_FWA", "")
                // An empty or non-numeric stored time makes toLong throw NumberFormatException,
                // which the catch below swallows, so the dialog is not shown.
                val installTime = appDelegate.readEncryptedValue("OPM_PROMO_INS_TIME", "").toLong()

                val now = System.currentTimeMillis()
                // 1000 × 60 × 60 × 24 × 3 = 259,200,000 ms.
                val threeDays = 1000L * 60 * 60 * 24 * 3

                if (now - installTime > threeDays && !lastShownValue.equals(prefValue, true)) {
                    AppticsEvents.addEvent(ZAEvents.OPMPLUS_ADVERTISEMENT.SHOWN)

                    // This key must match the one that onCreate reads back into currentValue.
                    val bundle = Bundle().apply {
                        putString("current_value", prefValue)
                    }
                    navController.navigate(R.id.navPromotionView, bundle)
                }
            } catch (e: Exception) {
                // The banner is skipped on any read or parse failure
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restoring the saved decision keeps the link state stable across recreation. Without it,
        // a recreated fragment would read the first-shown flag again, find it already set to
        // "true" by the first showing, and suddenly show the link.
        savedInstanceState?.let {
            if (it.containsKey("do_not_show_again_visible")) {
                doNotShowAgainDecision = it.getBoolean("do_not_show_again_visible")
            }
        }
        arguments?.let {
            // The !! throws if arguments exist without "current_value", but showOpmPlusBanner
            // always puts that key. When arguments is null, currentValue stays unset.
            currentValue = it.getString("current_value")!!
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved only after the decision is made; otherwise no key is written and onCreate leaves
        // the field null.
        doNotShowAgainDecision?.let { outState.putBoolean("do_not_show_again_visible", it) }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            setContent {
                FWATheme {

                    // "Do not show again" is offered only from the second time on
                    val doNotShowAgainVisible = doNotShowAgainDecision ?:
                        (if(appDelegate.readEncryptedValue("OPMPLUS_SHOWN_ONCE", "false") == "false") {
                            // On the first showing this marks the flag and hides the link.
                            // Example: a stored "false" is replaced by "true" and the link is
                            // hidden; the next showing, in a later process, reads "true" and shows
                            // the link.
                            appDelegate.writeSharedPreferences("OPMPLUS_SHOWN_ONCE", "true")
                            false
                        } else {
                            true
                        }).also { doNotShowAgainDecision = it }

                    // Close, learn more and opt-out each record currentValue as the last shown
                    // value. A back press or an outside tap only dismisses and records nothing, so
                    // the gate may show the same promotion again in a later process.
                    DialogBox(
                        doNotShowAgainVisible,
                        doNotShowAgainClicked = {
                            appDelegate.writeSharedPreferences("DONT_SHOW_OPMPLUS_AD", "true")
                            AppticsEvents.addEvent(ZAEvents.OPMPLUS_ADVERTISEMENT.DO_NOT_SHOW_AGAIN)
                            appDelegate.writeSharedPreferences("OPM_PROMOTION_FWA", currentValue)
                            dismiss()
                        },
                        closeButtonClicked = {
                            appDelegate.writeSharedPreferences("OPM_PROMOTION_FWA", currentValue)
                            AppticsEvents.addEvent(ZAEvents.OPMPLUS_ADVERTISEMENT.CANCELLED)
                            dismiss()
                        },
                        learnMoreClicked = {
                            AppticsEvents.addEvent(ZAEvents.OPMPLUS_ADVERTISEMENT.LEARNMORE_CLICKED)
                            UrlUtil.urlClicked(context, "https://www.vendor.example/it-operations-management/?plink=FWAAndroidApp")
                            appDelegate.writeSharedPreferences("OPM_PROMOTION_FWA", currentValue)
                            dismiss()
                        },
                        outsideOrBackPressed = {
                            dismiss()
                        },
                    )
                }
            }
        }
    }

    /**
     * Lays out the promotion card in an overlay. A back press and an outside tap both go to
     * outsideOrBackPressed, and the opt-out link is added only when makeDoNotShowAgainVisible is
     * true.
     */
    @Composable
    fun DialogBox(
        makeDoNotShowAgainVisible: Boolean,
        doNotShowAgainClicked: () -> Unit,
        closeButtonClicked: () -> Unit,
        learnMoreClicked: () -> Unit,
        outsideOrBackPressed: () -> Unit
    ) {
        OverlayDialog(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            onDismissRequest = outsideOrBackPressed,
            content = {
                Column(
                    modifier = Modifier
                        .widthIn(max = 350.dp) // limit dialog width
                        .clip(RoundedCornerShape(12.dp))
                        .background(MaterialTheme.colorScheme.surface),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Header with two stacked backgrounds: a nearly opaque theme text color first,
                    // then a translucent vertical gradient drawn over it behind the illustration.
                    Box(
                        modifier = Modifier
                            .background(FWAColors.themeText.copy(0.95f))
                            .fillMaxWidth()
                            .background(
                                brush = Brush.verticalGradient(
                                    listOf(
                                        FWAColors.dashboardSunsetOrange.copy(alpha = 0.15f), // 15% opacity
                                        FWAColors.dashboardMalachite.copy(alpha = 0.1f) // 10% opacity
                                    )
                                )
                            )
                    ) {
                        Image(
                            modifier = Modifier
                                .padding(13.dp)
                                .align(Alignment.Center),
                            painter = painterResource(R.drawable.opm_plus_promotion_illustration),
                            contentDescription = "Image",
                            contentScale = ContentScale.Inside,
                        )

                        // Close control pinned to the top end over the illustration; the tint of
                        // Color.Unspecified draws the vector in its own colors instead of tinting
                        // it.
                        IconButton(
                            onClick = closeButtonClicked,
                            modifier = Modifier.align(Alignment.TopEnd)
                        ) {
                            Icon(
                                ImageVector.vectorResource(R.drawable.vector_cancel),
                                contentDescription = "Close Button",
                                tint = Color.Unspecified
                            )
                        }
                    }

                    Spacer(Modifier.height(20.dp))

                    // The promotion body text, padded 10.dp on each side and centred.
                    Text(
                        text = stringResource(R.string.opm_plus_ad_content),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 10.dp),
                        color = colorResource(id = R.color.text_table_header),
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center,
                        lineHeight = 22.sp
                    )

                    Spacer(Modifier.height(22.dp))

                    Text(
                        text = stringResource(R.string.with),
                        color = FWAColors.textTertiary,
                        fontSize = 15.sp,
                        textAlign = TextAlign.Center,
                    )


                    // Logo image placed between the "with" caption and the product title.
                    Image(
                        painter = painterResource(R.drawable.firewall_me_logo),
                        contentDescription = null,
                        modifier = Modifier.padding(bottom = 5.dp)
                    )

                    Text(
                        text = "OpManager Plus",
                        fontSize = 23.sp,
                        color = FWAColors.textPrimary,
                        fontFamily = FontFamily(
                            Font(R.font.zoho_puvi_semibold)
                        )
                    )

                    Spacer(Modifier.height(20.dp))

                    // Runs learnMoreClicked, which opens the external page before storing the
                    // shown value and dismissing.
                    AnimatedArrowButton(
                        text = "LEARN MORE",
                        textColor = FWAColors.textPrimary,
                        chevronTint = FWAColors.tintSurface,
                        onClick = learnMoreClicked
                    )

                    // The spacer sits inside the condition, so the extra 20.dp gap appears only
                    // together with the link.
                    if (makeDoNotShowAgainVisible) {
                        Spacer(Modifier.height(20.dp))

                        Text(
                            text = stringResource(R.string.do_not_show_again),
                            color = FWAColors.textTertiary,
                            fontSize = 14.sp,
                            style = TextStyle(
                                textDecoration = TextDecoration.Underline
                            ),
                            modifier = Modifier.clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null // no ripple
                            ) {
                                // Writes the opt-out flag that the gate checks first, so later
                                // gate runs return before any other check.
                                doNotShowAgainClicked()
                            }
                        )
                    }
                    // Bottom padding that is always present, whether or not the link is shown.
                    Spacer(Modifier.height(20.dp))
                }
            }
        )
    }
}
