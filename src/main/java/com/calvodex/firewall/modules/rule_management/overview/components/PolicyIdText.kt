/*
 * Maps a policy id string to itself, unchanged, as a CharSequence.
 */
package com.calvodex.firewall.modules.rule_management.overview.components

internal object PolicyIdText : (String) -> CharSequence {
    override fun invoke(id: String): CharSequence {
        return id
    }
}
