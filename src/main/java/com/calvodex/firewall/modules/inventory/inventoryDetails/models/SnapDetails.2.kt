package com.calvodex.firewall.modules.inventory.inventoryDetails.models

import com.calvodex.firewall.utils.application.AppDelegate

/**
 * Top-level property, so the instance is fetched once, when this file's members are first used.
 */
val appDelegate: AppDelegate = AppDelegate.getAppDelegateInstance()
