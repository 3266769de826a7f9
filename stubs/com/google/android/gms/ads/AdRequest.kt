/*
 * Plain stand-in for the Google Mobile Ads request: the banner stand-in loads nothing, so the
 * network extras that the app sets are taken and not kept.
 */
package com.google.android.gms.ads

import android.os.Bundle

class AdRequest {

    class Builder {
        fun addNetworkExtrasBundle(adapterClass: Class<*>, extras: Bundle): Builder = this

        fun build(): AdRequest = AdRequest()
    }
}
