package com.calvodex.firewall.modules.alarms.alarmDetails

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import com.calvodex.firewall.ui.theme.FWATheme
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * Hosts the alarm details screen; alarmId, technician and position come only from the fragment
 * arguments.
 */
class AlarmDetailsFragment : Fragment() {
    lateinit var alarmId: String
    lateinit var technician: String
    var position: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        arguments?.apply {
            // Missing keys throw here; with no arguments at all the lateinit fields stay unset and
            // throw on first read.
            alarmId = getString("alarmId")!!
            technician = getString("technician")!!
            // Bundle.getInt yields 0, not -1, when the key is absent.
            position = getInt("position")
        }
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // Composition is disposed with the fragment's view, so the snackbar collector stops on
            // view teardown.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                val commonSnackState = remember { SnackbarHostState() }
                // CONFLATED keeps only the newest unread message, so errors sent while a snackbar
                // is showing collapse to the last one.
                val commonMessageChannel = remember { Channel<String>(Channel.CONFLATED) }
                LaunchedEffect(commonMessageChannel) {
                    commonMessageChannel.receiveAsFlow().collect { message ->
                        commonSnackState.showSnackbar(message, duration = SnackbarDuration.Short)
                    }
                }

                FWATheme {
                    AlarmDetailsScreen(commonSnackState, this@AlarmDetailsFragment, commonMessageChannel)
                }
            }
        }
    }
}
