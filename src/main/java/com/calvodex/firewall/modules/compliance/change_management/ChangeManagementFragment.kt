package com.calvodex.firewall.modules.compliance.change_management

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.viewmodel.compose.viewModel
import com.calvodex.firewall.modules.compliance.change_management.diff_view.DiffViewActivity
import com.calvodex.firewall.ui.common.utils.ComposeFunctionalitiesFragment
import com.calvodex.firewall.ui.theme.FWATheme
import com.calvodex.firewall.utils.InteractionListener

class ChangeManagementFragment: ComposeFunctionalitiesFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        initComposeFunctionalities(true)

        return ComposeView(requireContext()).apply {
            // Dispose the composition with the fragment's view lifecycle rather than on window
            // detach, so it survives while the view exists.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {

                FWATheme {

                    // Scoped to the fragment as store owner, so state survives configuration
                    // changes.
                    val viewModel: ChangeManagementViewModel = viewModel()

                    // Keyed on the fragment so the lambda keeps its identity across recompositions
                    // and does not make ChangeManagementPage recompose.
                    val openDiffView = remember(this@ChangeManagementFragment) {
                        { rid: String, deviceName: String, versionNumber: String?, configType: String
                            ->
                            Intent(requireContext(), DiffViewActivity::class.java).apply {
                                putExtra("rid", rid)
                                putExtra("deviceName", deviceName)
                                putExtra(
                                    "versionNo",
                                    versionNumber ?: "conflict"
                                )
                                putExtra("type", configType)
                            }.also(::startActivity)
                    }
                    }

                    ChangeManagementPage(
                        viewModel = viewModel,
                        setInteractionListener = remember(this@ChangeManagementFragment) {
                            { item: InteractionListener ->
                                setInteractionListenerCallback(item)
                            }
                        },
                        toolbarUtil = toolbarUtil,
                        openDiffView = openDiffView
                    )
                }
            }
        }
    }
}
