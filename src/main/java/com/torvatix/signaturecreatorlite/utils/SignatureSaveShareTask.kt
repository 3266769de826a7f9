/*
 * Writes a bitmap to a timestamped PNG in external storage off the main thread, then either shares
 * the file or shows a snackbar that offers to view it. onPreExecute shows the progress bar.
 * doInBackground returns the written File, or null on any failure. onPostExecute branches on that
 * null. Only the first bitmap passed to execute is used.
 */
package com.torvatix.signaturecreatorlite.utils

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.AsyncTask
import android.os.Environment
import android.os.Handler
import android.support.design.widget.Snackbar
import android.view.View
import com.torvatix.signaturecreatorlite.R
import com.torvatix.signaturecreatorlite.activities.SingleSignatureViewActivity
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class SignatureSaveShareTask(
        val activity: Activity,
        val isShare: Boolean,
        val parentView: View,
        val signatureTitle: String
) : AsyncTask<Bitmap, Void, File?>() {


    /**
     * This runs on the main thread before doInBackground, so the progress bar is visible while the
     * file is written.
     */
    override fun onPreExecute() {
        super.onPreExecute()
        CustomProgressbar.showProgressBar(activity, false)
    }

    override fun onPostExecute(result: File?) {
        super.onPostExecute(result)
        if (result != null) {
            // On success the progress bar stays up for one more second (1000 ms) before the share
            // or snackbar runs; on failure it is hidden at once.
            Handler().postDelayed({
                CustomProgressbar.hideProgressBar()
                if (isShare) {
                    shareFile(activity, result.absolutePath)
                } else {
                    val viewIntent = Intent(activity, SingleSignatureViewActivity::class.java)
                            .putExtra(Constant.INTENT_SINGLE_SIGNATURE_PATH, result.absolutePath)
                    Snackbar.make(parentView, activity.getString(R.string.signature_saved), Snackbar.LENGTH_LONG)
                            .setActionTextColor(Color.WHITE)
                            .setAction(R.string.view) { activity.startActivity(viewIntent) }.show()
                }
            }, 1000)
        } else {
            CustomProgressbar.hideProgressBar()
            Snackbar.make(parentView, activity.getString(R.string.signature_not_saved), Snackbar.LENGTH_LONG).show()
        }
    }

    override fun doInBackground(vararg params: Bitmap): File? {

        val outDir = Environment.getExternalStorageDirectory().toString() + File.separator + Constant.SIGNATURE_DIRECTORY
        val destFile = File(outDir)
        // The result of mkdirs is not checked. If the directory cannot be made, FileOutputStream
        // throws, and the IOException branch returns null.
        if (!destFile.exists()) {
            destFile.mkdirs()
        }

        // The quoted prefix and the quoted .png suffix are literal, and S prints milliseconds
        // unpadded. The file name is the title followed by the prefix, the date, the time with
        // milliseconds, and .png.
        val format = SimpleDateFormat("'.torvaTixSignatureCreatorLite_'yyyy-MM-dd_HH-mm-ss.S'.png'")
        val timeStamp = format.format(Date())
        var result: File? = File(destFile.toString(), signatureTitle + timeStamp)

        var out: FileOutputStream? = null
        try {
            out = FileOutputStream(result)
            val bmpResult = params[0].compress(Bitmap.CompressFormat.PNG, 100, out)
            // When compress reports failure, null is returned, so onPostExecute neither shares nor
            // offers the view action, and says that the signature was not saved.
            if (bmpResult) {
                // Let the media scanner pick up the new file
                val uri = Uri.fromFile(result)
                activity.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
            } else {
                result = null
            }
        } catch (e: IOException) {
            result = null
        } finally {
            try {
                if (out != null) {
                    out.close()
                }
            } catch (e: IOException) {
                // A failed close is also reported as not saved, even when compress succeeded.
                result = null
            }

        }
        return result
    }
}
