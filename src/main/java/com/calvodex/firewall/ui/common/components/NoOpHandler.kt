/*
 * Another empty no-argument lambda returning Unit, the same shape as noOpCallback.
 */
package com.calvodex.firewall.ui.common.components

val noOpHandler = { }
