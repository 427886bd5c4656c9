/*
 * A key function that returns null for every item, whatever that item is.
 */
package com.calvodex.firewall.modules.compliance.standards

internal object GridItemsNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }

}
