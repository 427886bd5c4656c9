/*
 * Turns a per-item content-type function into an index-based one by looking each item up in the
 * list.
 */
package com.calvodex.firewall.modules.compliance.standards

internal class GridItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }

}
