/*
 * Shares a saved PNG by turning its path into a content URI from the app's FileProvider authority
 * and opening a send chooser.
 */
package com.torvatix.signaturecreatorlite.utils

import android.app.Activity
import android.content.Intent
import android.support.v4.content.FileProvider
import java.io.File

fun shareFile(activity: Activity, filePath: String) {
    // FileProvider throws if the file lies outside the paths configured for this authority.
    val imageUri = FileProvider.getUriForFile(
            activity,
            "com.torvatix.signaturecreatorlite.provider",
            File(filePath))

    val sendIntent = Intent()
    sendIntent.action = Intent.ACTION_SEND
    sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
    sendIntent.type = "image/png"
    activity.startActivity(Intent.createChooser(sendIntent, null))
}
