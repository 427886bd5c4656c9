/*
 * Base fragment that hides the toolbar while a Compose screen is resumed and sends system back
 * presses to that screen's InteractionListener. A subclass calls initComposeFunctionalities once
 * its view exists, and it can assign the listener before or after that call.
 */
package com.calvodex.firewall.ui.common.utils

import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import com.calvodex.firewall.utils.InteractionListener

open class ComposeFunctionalitiesFragment : Fragment() {

    private var backPressedCallback: OnBackPressedCallback? = null
    private var interactionListener: InteractionListener? = null

    /**
     * Back presses reach the screen once this is set.
     */
    protected var interactionListenerCallback: InteractionListener
        get() = interactionListener
            ?: throw UninitializedPropertyAccessException("Assign interactionListenerCallback for using back press related functionalities")
        /**
         * Renames the JVM setter so it does not clash with setInteractionListenerCallback, which
         * has the same JVM signature.
         */
        @JvmName("assignInteractionListenerCallback")
        set(value) {
            interactionListener = value
            // Enables a callback that was registered while no listener existed. Before
            // initComposeFunctionalities the callback is null, so this line does nothing, and
            // registration then reads the enabled flag from the listener.
            backPressedCallback?.isEnabled = true
        }

    fun setInteractionListenerCallback(listener: InteractionListener) {
        interactionListenerCallback = listener
    }

    private var isInitialized = false
    private var hideToolBar = true
    lateinit var toolbarUtil: ToolbarUtil
        protected set

    /**
     * Initialize the class to get access to ToolBar & Back Press functionality
     */
    protected fun initComposeFunctionalities(hideToolbar: Boolean) {
        hideToolBar = hideToolbar
        isInitialized = true
        toolbarUtil = ToolbarUtil.getInstance(requireActivity(), findNavController())

        // Bound to viewLifecycleOwner, so this must run once the view exists; back presses are
        // intercepted once a listener is assigned.
        backPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, interactionListener != null) {
            // A true result from the screen asks for the default handling. It navigates up when
            // the toolbar shows a back button. Otherwise it sends the task to the background, and
            // if that is refused it finishes the activity and those below it with the same
            // affinity.
            if (interactionListenerCallback.onBackPressed()) {
                if (toolbarUtil.getAppHasBackButton()) {
                    findNavController().navigateUp()
                } else {
                    if (requireActivity().moveTaskToBack(false).not()) {
                        requireActivity().finishAffinity()
                    }
                }
            }
        }
    }

    override fun onResume() {
        // Fails on resume if initComposeFunctionalities was never called, because toolbarUtil
        // would be uninitialized below.
        if (!isInitialized) {
            throw Exception("Initialize the class using initComposeFunctionalities() in onCreateView()")
        }
        super.onResume()

        if (hideToolBar == true) {
            toolbarUtil.showToolbar(false)
        }
    }

    override fun onStop() {
        super.onStop()
        // Restores the toolbar that onResume hid, so the next screen gets it back.
        if (hideToolBar == true) {
            toolbarUtil.showToolbar(true)
        }
    }
}
