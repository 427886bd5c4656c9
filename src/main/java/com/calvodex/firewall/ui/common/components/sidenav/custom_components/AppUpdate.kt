/*
 * Asks Google Play once, on first composition, whether an update exists, and if so shows a
 * bordered row the user can tap to start a flexible in-app update. Tapping registers an
 * install-state listener, which drives updateStatus; a derived state turns that status into the
 * row's icon, text and colors. When the download finishes, the update is completed after a short
 * pause. On cancel, failure or unknown status, a toast is shown and the row is hidden. The caller
 * hears each show or hide through onAppUpdateVisibilityChanged, and the listener is unregistered
 * on completion, failure and disposal.
 */
package com.calvodex.firewall.ui.common.components.sidenav.custom_components

import android.annotation.SuppressLint
import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.calvodex.firewall.R
import com.calvodex.firewall.ui.common.utils.thenIf
import com.calvodex.firewall.ui.theme.FWAColors
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@SuppressLint("RememberReturnType", "MissingPermission")
@Composable
fun AppUpdate(
    modifier: Modifier = Modifier,
    onAppUpdateVisibilityChanged: (isVisible: Boolean) -> Unit,
) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // The context is cast to FragmentActivity, so hosting this composable anywhere else throws
    // ClassCastException. The manager is remembered so the same instance both registers and
    // unregisters the listener.
    val mAppUpdateManager = remember { AppUpdateManagerFactory.create(context as FragmentActivity) }
    val appUpdateInfo = remember { mutableStateOf<AppUpdateInfo?>(null) }
    val appInstallUpdate = remember { mutableStateOf<InstallState?>(null) }
    var listener by remember { mutableStateOf<InstallStateUpdatedListener?>(null) }
    // Single value that picks the row's look; it starts at NOT_AVAILABLE and becomes AVAILABLE
    // only when the Play check reports an update.
    var updateStatus by remember { mutableStateOf(AppUpdateStatus.NOT_AVAILABLE) }
    val downloadingIcon = painterResource(R.drawable.ic_downloading)
    val updateIcon = painterResource(R.drawable.ic_update)
    // The derived state is remembered without keys, so it captures the painters from the first
    // composition and recomputes only when updateStatus changes.
    val updateStateUiData = remember {
        derivedStateOf {
            // Grey base style shared by NOT_AVAILABLE, DOWNLOADING and DOWNLOADED, which copy it
            // and change only the text.
            val initState = AppUpdateUIState(
                icon = downloadingIcon,
                text = "",
                color = Color(0xFF555555),
                borderColor = Color(0xFFDDDDDD)
            )
            when (updateStatus) {
                AppUpdateStatus.NOT_AVAILABLE -> initState.copy(text = "Up to date.")
                // Built fresh rather than copied, so borderColor is left to the type's default
                // instead of the grey base border.
                AppUpdateStatus.AVAILABLE -> AppUpdateUIState(
                    color = FWAColors.ltColorTextButtonColor,
                    text = "New version available",
                    icon = updateIcon,
                )

                AppUpdateStatus.DOWNLOADING -> initState.copy(text = "Downloading...")
                AppUpdateStatus.DOWNLOADED -> initState.copy(text = "Downloaded")
            }
        }
    }
    // Exceptions from unregistering are swallowed so every cleanup path can call this, whether or
    // not a listener was ever registered.
    val deregisterListener = {
        try {
            listener?.let { mAppUpdateManager.unregisterListener(it) }
        } catch (_: Exception) {
        }
    }
    // Installs the downloaded update, drops the listener, then clears appUpdateInfo, which removes
    // the row on the next composition.
    val restart2Update = {
        mAppUpdateManager.completeUpdate()
        deregisterListener()
        onAppUpdateVisibilityChanged(false)
        appUpdateInfo.value = null
    }
    val downloadUpdate = {
        try {
            appUpdateInfo.value?.let {
                // The listener is created only when update info is present; each state callback
                // also stores the raw state in appInstallUpdate.
                listener = InstallStateUpdatedListener { downloadState: InstallState ->
                    appInstallUpdate.value = downloadState
                    // For example, DOWNLOADED first shows "Downloaded", then after 150 ms
                    // restart2Update completes the install and hides the row.
                    if (downloadState.installStatus() == InstallStatus.DOWNLOADED) {
                        updateStatus = AppUpdateStatus.DOWNLOADED
                        coroutineScope.launch {
                            // brief pause before completing the update
                            delay(150L)
                            restart2Update()
                        }
                    } else if (listOf(InstallStatus.DOWNLOADING, InstallStatus.PENDING).contains(downloadState.installStatus())) {
                        // PENDING is shown the same as DOWNLOADING, since both mean the download
                        // is under way.
                        updateStatus = AppUpdateStatus.DOWNLOADING
                    } else if (listOf(InstallStatus.CANCELED, InstallStatus.FAILED, InstallStatus.UNKNOWN).contains(downloadState.installStatus())) {
                        // CANCELED, FAILED and UNKNOWN all end the attempt the same way: toast,
                        // row hidden, listener removed.
                        Toast.makeText(context, "Couldn't update app.", Toast.LENGTH_SHORT).show()
                        appUpdateInfo.value = null
                        onAppUpdateVisibilityChanged(false)
                        deregisterListener()
                    }
                }
                // Registered before the flow starts so the first install-state callbacks are not
                // missed.
                mAppUpdateManager.registerListener(listener!!)
                // FLEXIBLE downloads in the background while the app stays usable; completion is
                // left to restart2Update.
                mAppUpdateManager.startUpdateFlow(
                    it,
                    context as FragmentActivity,
                    AppUpdateOptions.newBuilder(AppUpdateType.FLEXIBLE).build()
                )
            }
        } catch (_: Exception) {
        }
    }
    // Keyed on Unit, so it is set up once; leaving composition unregisters any listener still
    // attached.
    DisposableEffect(Unit) {
        onDispose { deregisterListener() }
    }
    LaunchedEffect(Unit) {
        // The check is asynchronous and only success is handled, so a failed check leaves the
        // status at NOT_AVAILABLE and the row hidden.
        val appUpdateInfoTask = mAppUpdateManager.appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener { it: AppUpdateInfo? ->
            if (it!!.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                updateStatus = AppUpdateStatus.AVAILABLE
                appUpdateInfo.value = it
                if (it != null) onAppUpdateVisibilityChanged(true)
            }
        }
    }
    // The row exists only while update info is held; every hide path clears this value.
    if (appUpdateInfo.value != null) {
        Row(
            modifier = modifier
                .padding(16.dp)
                .border(
                    border = BorderStroke(1.dp, updateStateUiData.value.borderColor),
                    shape = RoundedCornerShape(20.dp)
                )
                .clip(RoundedCornerShape(20.dp))
                .thenIf(
                    updateStatus == AppUpdateStatus.AVAILABLE,
                    Modifier.clickable {
                        // The click modifier is attached only while AVAILABLE, and the status is
                        // checked again at click time before the download starts.
                        if (updateStatus == AppUpdateStatus.AVAILABLE) {
                            downloadUpdate()
                        }
                    }
                )
                .padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
            content = {
                Icon(
                    painter = updateStateUiData.value.icon,
                    contentDescription = null,
                    modifier = Modifier
                        .size(24.dp)
                        .padding(end = 5.dp),
                    tint = updateStateUiData.value.color
                )
                Text(
                    text = updateStateUiData.value.text,
                    color = updateStateUiData.value.color,
                    textAlign = TextAlign.Center,
                )
            },
        )
    }
}
