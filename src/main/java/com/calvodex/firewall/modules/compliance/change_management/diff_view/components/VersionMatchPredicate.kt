/*
 * Function object that tests whether a version model's version string equals the selection fixed
 * at construction.
 */
package com.calvodex.firewall.modules.compliance.change_management.diff_view.components

import com.calvodex.firewall.modules.compliance.change_management.diff_view.model.DiffVersionModel

internal class VersionMatchPredicate(
    private val selectedVersion: String?
) : (DiffVersionModel) -> Boolean {
    override fun invoke(version: DiffVersionModel): Boolean {
        // Plain equality, so the match is case-sensitive.
        return version.version == selectedVersion
    }
}
