/*
 * Stand-in for the fancyshowcase library, which no registry serves: told of the custom layout once
 * it is inflated into the overlay.
 */
package me.toptas.fancyshowcase

import android.view.View

interface OnViewInflateListener {
    fun onViewInflated(view: View)
}
