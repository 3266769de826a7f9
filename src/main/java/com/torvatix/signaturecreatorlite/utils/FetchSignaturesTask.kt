package com.torvatix.signaturecreatorlite.utils

import android.graphics.Bitmap
import android.os.AsyncTask
import android.os.Environment
import java.io.File

/**
 * Lists the saved signature files off the main thread and hands the list to onFetched on the main
 * thread; the Bitmap parameters are never read.
 */
class FetchSignaturesTask(private val onFetched: (List<String>) -> Unit) : AsyncTask<Bitmap, Void, List<String>>() {

    override fun onPostExecute(result: List<String>?) {
        super.onPostExecute(result)
        // The progress bar is hidden only for a non-null result, and doInBackground always returns
        // a list.
        if (result != null) {

            CustomProgressbar.hideProgressBar()
            onFetched(result)
        }
    }


    override fun doInBackground(vararg params: Bitmap): List<String>? {

        // A new empty list is built on every run.
        val allPhotos = ArrayList<String>()

        // The folder sits at the root of external storage, so reading it needs storage permission.
        val folder = File(Environment.getExternalStorageDirectory().toString()
            + File.separator + Constant.SIGNATURE_DIRECTORY)

        if (folder.exists() && folder.isDirectory) {
            // listFiles() returns null when the folder can't be read
            for (item in folder.listFiles() ?: emptyArray()) {
                allPhotos.add(item.absolutePath)
            }
        }

        return allPhotos

    }


}
