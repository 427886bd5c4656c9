/*
 * Implements ToolsUtil.NavigationDelegate with an empty body and no members of its own.
 */
package com.calvodex.firewall.utils.application

import com.calvodex.tools.Utils.ToolsUtil

class ToolsModuleNavigationCallback : ToolsUtil.NavigationDelegate
