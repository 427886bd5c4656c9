/*
 * Uses each lazy list item's index as its key.
 */
package com.calvodex.firewall.modules.rule_management.overview

internal class ObjectDetailsItemKey : Function1<Int, Any> {
    override fun invoke(index: Int) = index
}
