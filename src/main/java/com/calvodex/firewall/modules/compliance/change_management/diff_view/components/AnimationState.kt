/*
 * Enumerates three animation phases, declared in the order YET2START, ANIMATING, ENDED.
 */
package com.calvodex.firewall.modules.compliance.change_management.diff_view.components

enum class AnimationState{
    YET2START, ANIMATING, ENDED
}
