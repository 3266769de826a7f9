/*
 * Snapshots a view's drawing cache into an immutable bitmap copy, then hands the copy to the
 * background task that saves or shares it.
 */
package com.torvatix.signaturecreatorlite.utils

import android.app.Activity
import android.view.View

fun signatureSaveShare(activity: Activity, view: View, signatureTitle: String, parentView: View, isShare: Boolean) {
    view.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
    view.isDrawingCacheEnabled = true
    view.buildDrawingCache()
    val bmp = view.drawingCache
    // The cached bitmap belongs to the view and is released when the cache is disabled next, so
    // the task gets its own copy.
    val bmpCopy = bmp.copy(bmp.config, false)
    view.isDrawingCacheEnabled = false
    SignatureSaveShareTask(activity, isShare, parentView, signatureTitle).execute(bmpCopy)
}
