/*
 * Same shape as noOpCheckBoxClick: it takes a Boolean, discards it and returns Unit.
 */
package com.calvodex.firewall.ui.common.components

val noOpCheckedChange = { _: Boolean -> }
