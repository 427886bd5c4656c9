/*
 * Handles back presses: if the bottom sheet is showing, it hides the sheet and returns false; with
 * no sheet visible it returns true.
 */
package com.calvodex.firewall.modules.compliance.change_management

import com.calvodex.firewall.ui.common.components.fwa_page.BottomSheetHost
import com.calvodex.firewall.utils.InteractionListener

class BottomSheetBackHandler(
    private val bottomSheetHost: BottomSheetHost,
) : InteractionListener {
    override fun onBackPressed(): Boolean {
        return if (bottomSheetHost.isVisible()) {
            bottomSheetHost.hideBottomSheet.invoke()
            false
        } else {
            true
        }
    }
}
