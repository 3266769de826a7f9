/*
 * Plain stand-in for the Google Mobile Ads request: it holds the network extras that the app sets.
 */
package com.google.android.gms.ads

import android.os.Bundle

class AdRequest private constructor(val networkExtras: Map<Class<*>, Bundle>) {

    class Builder {
        private val networkExtras = HashMap<Class<*>, Bundle>()

        fun addNetworkExtrasBundle(adapterClass: Class<*>, extras: Bundle): Builder {
            networkExtras[adapterClass] = extras
            return this
        }

        fun build(): AdRequest = AdRequest(networkExtras)
    }
}
