/*
 * Turns a per-item key function into an index-based one over the given list.
 */
package com.calvodex.firewall.modules.compliance.standards

internal class GridItemKeyAt(private val key: (Any?) -> Any?, private val items: List<Any?>) :
    (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
