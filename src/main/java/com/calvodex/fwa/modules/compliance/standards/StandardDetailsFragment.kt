/*
 * Shows one compliance standard's details in a Compose screen hosted by this fragment. onCreate
 * reads the launch arguments into fields before calling super, and onCreateView then uses those
 * fields. The composition copies rID and standardName into the view model, triggers a fetch, and
 * passes the flags and callbacks on to StandardDetailsScreen.
 */
package com.calvodex.fwa.modules.compliance.standards

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.viewmodel.compose.viewModel
import com.calvodex.fwa.ui.common.utils.ComposeFunctionalitiesFragment
import com.calvodex.fwa.ui.theme.FWATheme
import com.calvodex.fwa.utils.FWAUtil
import com.calvodex.mes_utils.common.api.APIResultWrapper

class StandardDetailsFragment : ComposeFunctionalitiesFragment() {

    /**
     * The lateinit strings are set only when arguments exist, so the fragment must be created with
     * arguments or onCreateView throws when it reads them.
     */
    private lateinit var standardName: String
    private lateinit var rID: String
    private lateinit var displayName: String
    private var isFailClicked: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        if (arguments != null) {
            isFailClicked = requireArguments().getBoolean("is_fail_selected", false)
            // The !! makes "standard_name", "rid" and "display_name" required keys; a missing one
            // throws NullPointerException.
            standardName = requireArguments().getString("standard_name")!!
            rID = requireArguments().getString("rid")!!
            displayName = requireArguments().getString("display_name")!!
        }
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        initComposeFunctionalities(true)
        return ComposeView(requireContext()).apply {
            // The composition is disposed when the fragment's view lifecycle is destroyed, not
            // when the view is merely detached.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                FWATheme {
                    // The view model is retained by the fragment across view recreation, so a
                    // previously loaded Success survives and the check below skips refetching.
                    val viewModel: StandardDetailsViewModel = viewModel()
                    viewModel.rID = rID
                    viewModel.standardName = standardName
                    // Fetch details only if they haven't been loaded successfully yet
                    LaunchedEffect(Unit) {
                        if (viewModel.detailsState.value !is APIResultWrapper.Success) {
                            viewModel.fetchComplianceDetails(standardName)
                        }
                    }
                    // The screen registers its back-press handling through
                    // setInteractionListenerCallback.
                    StandardDetailsScreen(
                        viewModel = viewModel,
                        addOnBackPressedCallback = { setInteractionListenerCallback(it) },
                        isFailClicked = isFailClicked,
                        deviceName = displayName,
                        urlClicked = { FWAUtil.callback?.urlClicked(it) },
                        toolbarUtil = toolbarUtil
                    )
                }
            }
        }
    }
}
