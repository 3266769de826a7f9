package com.torvatix.signaturecreatorlite.utils

import android.graphics.drawable.GradientDrawable

object GradientDrawableHelper {

    /**
     * A top-to-bottom gradient from the first colour to the second.
     */
    fun getGradientDrawable(first: Int, second: Int): GradientDrawable {
        return GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(first, second))
    }
}
