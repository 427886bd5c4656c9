/*
 * Declares a contract with one method, taking no arguments and returning a Boolean.
 */
package com.calvodex.firewall.modules.compliance.standards

interface OnBackPressed {
    fun onBackPressed(): Boolean
}
