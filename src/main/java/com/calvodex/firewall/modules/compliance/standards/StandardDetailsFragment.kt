package com.calvodex.firewall.modules.compliance.standards

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.fragment.findNavController
import com.calvodex.commonsetting.utils.UrlUtil
import com.calvodex.firewall.R
import com.calvodex.firewall.api.APIResultWrapper
import com.calvodex.firewall.ui.common.utils.ComposeFunctionalitiesFragment
import com.calvodex.firewall.ui.theme.FWATheme

class StandardDetailsFragment : ComposeFunctionalitiesFragment() {

    private var isFailClicked: Boolean = false
    private lateinit var standardName: String

    private lateinit var rID: String

    private lateinit var displayName: String

    override fun onCreate(savedInstanceState: Bundle?) {
        // The string arguments are required; a missing key makes "!!" throw while the fragment is
        // being created.
        arguments?.let {
            isFailClicked = it.getBoolean("is_fail_selected", false)
            standardName = it.getString("standard_name")!!
            rID = it.getString("rid")!!
            displayName = it.getString("display_name")!!
        }

        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.initComposeFunctionalities(true)
        return ComposeView(requireContext()).apply {
            // Ties the composition to the fragment's view lifecycle rather than to the fragment
            // itself.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                FWATheme {
                    // The view model is scoped to the fragment, so it and its loaded state outlive
                    // a recreated view.
                    val standardDetailViewModel: StandardDetailsViewModel = viewModel()
                    standardDetailViewModel.rID = rID
                    standardDetailViewModel.standardName = standardName
                    LaunchedEffect(Unit) {
                        // Fetches only when no successful result is already held, so returning to
                        // the screen does not reload the details.
                        if (standardDetailViewModel.detailsState.value !is APIResultWrapper.Success) {
                            standardDetailViewModel.fetchComplianceDetails(standardName)
                        }
                    }

                    StandardDetailsScreen(
                        standardDetailViewModel,
                        { setInteractionListenerCallback(it) },
                        isFailClicked,
                        displayName,
                        { url ->
                            UrlUtil.urlClicked(context, url)
                        },
                        this@StandardDetailsFragment::openPreviewFragment,
                        toolbarUtil
                    )
                }
            }
        }
    }

    private fun openPreviewFragment(bundle: Bundle) {
        try {
            // Any navigation failure, such as a destination not reachable from the current one, is
            // dropped and the tap does nothing.
            findNavController().navigate(R.id.pdf_report_preview, bundle)
        } catch (ignored: Exception) {
        }
    }
}
