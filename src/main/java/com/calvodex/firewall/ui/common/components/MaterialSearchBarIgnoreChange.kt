/*
 * A shared, stateless Boolean callback whose body is empty.
 */
package com.calvodex.firewall.ui.common.components

private object MaterialSearchBarIgnoreChange : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
    }
}
