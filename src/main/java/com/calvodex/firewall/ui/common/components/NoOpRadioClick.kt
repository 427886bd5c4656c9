/*
 * Empty no-argument lambda of type () -> Unit.
 */
package com.calvodex.firewall.ui.common.components

val noOpRadioClick = { }
