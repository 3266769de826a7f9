package com.torvatix.signaturecreatorlite.utils

import android.app.Activity
import android.app.Dialog
import android.widget.ProgressBar

/**
 * One modal progress dialog at a time; it is kept here so that tasks with no activity at hand can
 * hide it.
 */
object CustomProgressbar {

    private var dialog: Dialog? = null

    fun showProgressBar(activity: Activity, cancelable: Boolean) {
        hideProgressBar()
        dialog = Dialog(activity).apply {
            setContentView(ProgressBar(activity))
            setCancelable(cancelable)
            show()
        }
    }

    fun hideProgressBar() {
        dialog?.dismiss()
        dialog = null
    }
}
