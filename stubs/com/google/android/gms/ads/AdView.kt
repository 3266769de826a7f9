/*
 * Plain stand-in for the Google Mobile Ads banner: an ad service is not rebuilt here, so this view
 * takes the app's requests and loads nothing; empty, it takes no room.
 */
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class AdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    fun loadAd(request: AdRequest) {
    }
}
