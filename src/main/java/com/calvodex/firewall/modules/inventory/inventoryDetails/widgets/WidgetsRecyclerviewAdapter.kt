package com.calvodex.firewall.modules.inventory.inventoryDetails.widgets

import com.calvodex.firewall.utils.application.AppDelegate

/**
 * Top-level value, read once when this file's class first loads.
 */
val appDelegate = AppDelegate.appDelegateInstance
