/*
 * Wraps a back callback as a no-argument function that forwards each call.
 */
package com.calvodex.firewall.modules.compliance.change_management.diff_view.components

class ConfigDiffBackAction(private val onBackPressed: () -> Unit): Function0<Unit> {

    override fun invoke() = onBackPressed()

}
