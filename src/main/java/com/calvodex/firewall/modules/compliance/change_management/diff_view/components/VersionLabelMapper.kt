/*
 * Turns each version model into its label string, returning its formattedLong value unchanged.
 */
package com.calvodex.firewall.modules.compliance.change_management.diff_view.components

import com.calvodex.firewall.modules.compliance.change_management.diff_view.model.DiffVersionModel

internal val VersionLabelMapper: (DiffVersionModel) -> String = { version ->
    version.formattedLong
}
