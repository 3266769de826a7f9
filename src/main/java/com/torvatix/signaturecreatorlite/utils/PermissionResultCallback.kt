/*
 * Callbacks that report, per request code, how a permission request ended: granted, partly
 * granted, denied or permanently refused.
 */
package com.torvatix.signaturecreatorlite.utils

interface PermissionResultCallback {

    fun PermissionGranted(requestCode: Int)

    fun PartialPermissionGranted(requestCode: Int, pendingPermission: List<String>)

    fun PermissionDenied(requestCode: Int)

    fun NeverAskAgain(requestCode: Int)
}
