/*
 * Lambda that accepts a Boolean and does nothing with it.
 */
package com.calvodex.firewall.ui.common.components

val noOpCheckBoxClick = { it: Boolean -> }
