/*
 * Empty no-argument lambda to pass where a callback must do nothing.
 */
package com.calvodex.firewall.ui.common.components

val noOpCallback = { }
