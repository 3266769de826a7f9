/*
 * Asks for Android runtime permissions and reports the outcome to the activity through
 * PermissionResultCallback. checkPermission stores the request's permissions, dialog text, code
 * and finish flag, and shows an explanation dialog before the system prompt if any are missing.
 * The activity must forward its onRequestPermissionsResult here, where that stored state and
 * listPermissionsNeeded are read back. A second checkPermission before the result arrives
 * overwrites the first request's state.
 */
package com.torvatix.signaturecreatorlite.utils

import android.app.Activity
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Build
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import com.torvatix.signaturecreatorlite.R

class PermissionUtils(activity: Activity) {

    private var permission_list: List<String> = ArrayList()
    private var listPermissionsNeeded: MutableList<String> = ArrayList()
    private var dialog_content: String = ""
    private var dialog_title: String = ""
    private var req_code: Int = 0
    private var current_activity: Activity? = activity
    private var isFinish: Boolean = false


    /**
     * The cast throws ClassCastException at construction unless the activity implements
     * PermissionResultCallback, so every callback goes to that same activity.
     */
    private var permissionResultCallback: PermissionResultCallback? = activity as PermissionResultCallback


    /**
     * Method to check given permissions are granted or not
     *
     * @param permissions - List of permission need to check
     * @param request_code - request code to track request
     * @param dialog_title - Title of dialog
     * @param dialog_content - Content for dialog box.
     *
     *
     *
     * (E.g>
     * permission checkPermission for gallery
     * Permission checkPermission for camera.
     * Permission checkPermission for fine location.)
     * @param isFinish - pass `true` to finish current activity when cancel is pressed,`false` to just cancel the dialog.
     */
    fun checkPermission(
        permissions: List<String>,
        dialog_title: String,
        dialog_content: String,
        request_code: Int,
        isFinish: Boolean
    ) {

        this.permission_list = permissions
        this.dialog_title = dialog_title
        this.dialog_content = dialog_content
        this.req_code = request_code
        this.isFinish = isFinish

        // Runtime permissions start at API 23, so on older versions every request is reported as
        // granted at once.
        if (Build.VERSION.SDK_INT >= 23) {
            // A false result means a dialog is showing and the answer comes later through
            // onRequestPermissionsResult, so no callback fires here.
            if (checkAndRequestPermissions(permissions, request_code)) {
                permissionResultCallback!!.PermissionGranted(request_code)
            }
        } else {
            permissionResultCallback!!.PermissionGranted(request_code)
        }
    }

    /**
     * Check and request the Permissions
     */
    private fun checkAndRequestPermissions(permissions: List<String>, request_code: Int): Boolean {
        // An empty list skips all checks and returns true, which checkPermission reports as
        // granted.
        if (permissions.isNotEmpty()) {
            listPermissionsNeeded = ArrayList()
            for (i in permissions.indices) {
                val hasPermission = ContextCompat.checkSelfPermission(current_activity!!, permissions[i])
                if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(permissions[i])
                }
            }
            // Remove all duplicates value
            listPermissionsNeeded = ArrayList(HashSet(listPermissionsNeeded))
            // Rebuilding through a HashSet drops duplicates but also loses the input order, so the
            // system prompt may list permissions differently.
            if (!listPermissionsNeeded.isEmpty()) {
                // Both buttons share one listener that branches on which; the system prompt
                // appears only after OK.
                showMessageOKCancel(dialog_title, dialog_content, current_activity,
                    DialogInterface.OnClickListener { dialog, which ->
                        when (which) {
                            DialogInterface.BUTTON_POSITIVE ->
                                ActivityCompat.requestPermissions(
                                    current_activity!!,
                                    listPermissionsNeeded.toTypedArray(),
                                    request_code
                                )

                            // Cancel either finishes the activity or just closes the dialog, and
                            // neither case sends a callback.
                            DialogInterface.BUTTON_NEGATIVE ->
                                if (isFinish) {
                                    current_activity!!.finish()
                                } else {
                                    dialog.cancel()
                                }
                        }
                    })
                return false
            }
        }
        return true
    }

    /**
     * On Request permission method to check the permission grant or not for M+
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {

        // An interrupted request with empty grantResults produces no callback, and the requestCode
        // argument is ignored in favour of the stored req_code.
        if (grantResults.isNotEmpty()) {

            // Map each requested permission to its result
            val perms = HashMap<String, Int>()
            // Fill with actual results from user
            for (i in permissions.indices)
                perms[permissions[i]] = grantResults[i]

            val pending_permissions = ArrayList<String>()
            // Check for permissions
            for (i in listPermissionsNeeded.indices) {

                if (perms[listPermissionsNeeded[i]] == null || perms[listPermissionsNeeded[i]] != PackageManager.PERMISSION_GRANTED) {

                    // This is true after a plain denial and false once the user chose not to be
                    // asked again, so the first such permission reports NeverAskAgain and returns,
                    // skipping every other callback.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(current_activity!!, listPermissionsNeeded[i])) {
                        pending_permissions.add(listPermissionsNeeded[i])
                    } else {

                        this.permissionResultCallback!!.NeverAskAgain(req_code)
                        return
                    }
                }
            }

            // Example: two permissions asked, one denied with rationale still possible, leaves one
            // pending; with isFinish, Cancel then reports PartialPermissionGranted because 2
            // differs from 1.
            if (pending_permissions.isNotEmpty()) {
                if (this.isFinish) {
                    showMessageOKCancel(
                        dialog_title, dialog_content, current_activity,
                        DialogInterface.OnClickListener { dialog, which ->
                            when (which) {
                                // The retry requests the whole listPermissionsNeeded again, and
                                // its result comes back through this method.
                                DialogInterface.BUTTON_POSITIVE -> {
                                    // Ask for the needed permissions again
                                    ActivityCompat.requestPermissions(
                                        current_activity!!,
                                        listPermissionsNeeded.toTypedArray(),
                                        this.req_code
                                    )
                                }
                                DialogInterface.BUTTON_NEGATIVE -> {

                                    if (this.permission_list.size == pending_permissions.size) {
                                        this.permissionResultCallback!!.PermissionDenied(this.req_code)
                                    } else {
                                        this.permissionResultCallback!!.PartialPermissionGranted(this.req_code, pending_permissions)
                                    }
                                }
                            }
                        })
                } else if (!this.isFinish) {
                    // Without isFinish, any pending denial is reported as PermissionDenied at
                    // once, even when some permissions were granted.
                    this.permissionResultCallback!!.PermissionDenied(this.req_code)
                }

            } else {
//                We've all permissions
                this.permissionResultCallback!!.PermissionGranted(this.req_code)
            }
        }
    }

    /**
     * To show permission rational method
     */
    fun showMessageOKCancel(title: String, message: String, activity: Activity?, okListener: DialogInterface.OnClickListener) {
        // setCancelable(false) stops back presses and outside taps from closing it, so the user
        // must press a button; a null activity throws here.
        AlertDialog.Builder(activity!!)
            .setCancelable(false)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(activity.getString(R.string.ok), okListener)
            .setNegativeButton(activity.getString(R.string.cancel), okListener)
            .create()
            .show()
    }
}
