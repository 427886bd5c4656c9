/*
 * Keeps a version whose formattedShort contains the query, ignoring case; a null query keeps every
 * version.
 */
package com.calvodex.firewall.modules.compliance.change_management.diff_view.components

import com.calvodex.firewall.modules.compliance.change_management.diff_view.model.DiffVersionModel

internal val VersionSearchFilter: (String?, DiffVersionModel) -> Boolean = { query, version ->
    query?.let { version.formattedShort.contains(it, true) } ?: true
}
