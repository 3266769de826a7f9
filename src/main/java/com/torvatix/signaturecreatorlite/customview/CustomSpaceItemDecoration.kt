package com.torvatix.signaturecreatorlite.customview

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Puts [space] pixels around each item of the collection grid.
 */
class CustomSpaceItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(space, space, space, space)
    }
}
