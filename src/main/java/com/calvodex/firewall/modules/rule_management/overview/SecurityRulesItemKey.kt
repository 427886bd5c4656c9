/*
 * Key function for lazy lists that returns each index unchanged.
 */
package com.calvodex.firewall.modules.rule_management.overview

object SecurityRulesItemKey: Function1<Int, Int> {
    override fun invoke(p1: Int): Int {
        return p1
    }
}
