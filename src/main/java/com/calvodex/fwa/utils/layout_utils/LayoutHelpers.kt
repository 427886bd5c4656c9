package com.calvodex.fwa.utils.layout_utils

import android.content.Context
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

/**
 * A vertical list, with a line between the rows when [divider] is true.
 */
fun RecyclerView.initRecyclerview(context: Context, divider: Boolean = true) {
    layoutManager = LinearLayoutManager(context)
    if (divider) {
        addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
    }
}

/**
 * The search field opens over the whole toolbar; [onExpandActionView] and [onCollapseActionView] run when it opens
 * and closes.
 */
fun MenuItem.initSearchView(
    activity: AppCompatActivity,
    searchView: SearchView,
    onExpandActionView: () -> Unit,
    onCollapseActionView: () -> Unit
) {
    searchView.maxWidth = Int.MAX_VALUE
    setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
        override fun onMenuItemActionExpand(item: MenuItem): Boolean {
            onExpandActionView()
            return true
        }

        override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
            onCollapseActionView()
            return true
        }
    })
}

/**
 * A horizontal swipe must travel four times the usual distance before the pager turns, so
 * vertical scrolling inside a page does not flip pages.
 */
fun ViewPager2.reduceDragSensitivity() {
    val recyclerViewField = ViewPager2::class.java.getDeclaredField("mRecyclerView")
    recyclerViewField.isAccessible = true
    val recyclerView = recyclerViewField.get(this) as RecyclerView
    val touchSlopField = RecyclerView::class.java.getDeclaredField("mTouchSlop")
    touchSlopField.isAccessible = true
    val touchSlop = touchSlopField.get(recyclerView) as Int
    touchSlopField.set(recyclerView, touchSlop * 4)
}

/**
 * Puts [view] in place of the child at [index], with that child's layout parameters.
 */
fun ViewGroup.replaceViewAtIndexWithLayoutParams(index: Int, view: View) {
    val layoutParams = getChildAt(index).layoutParams
    removeViewAt(index)
    addView(view, index, layoutParams)
}
