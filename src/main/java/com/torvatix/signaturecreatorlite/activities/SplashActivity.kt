/*
 * Splash screen that first asks for storage write permission and, only once it is granted, shows a
 * loading indicator and opens HomeActivity after a one-second delay. PermissionUtils runs the
 * check and reports back through the PermissionResultCallback methods, and the activity passes the
 * system's permission answer on to it. The pending navigation lives in handler and runnable, which
 * onStop cancels; because onStart repeats the check, coming back to the screen starts the delay
 * over.
 */
package com.torvatix.signaturecreatorlite.activities

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.support.design.widget.Snackbar
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AppCompatActivity
import android.view.View
import com.torvatix.signaturecreatorlite.R
import com.torvatix.signaturecreatorlite.utils.Constant
import com.torvatix.signaturecreatorlite.utils.PermissionResultCallback
import com.torvatix.signaturecreatorlite.utils.PermissionUtils
import com.wang.avi.AVLoadingIndicatorView

class SplashActivity : AppCompatActivity(), ActivityCompat.OnRequestPermissionsResultCallback,
    PermissionResultCallback {
    /**
     * Delay in milliseconds between the permission grant and leaving the splash screen.
     */
    private val splashDelay: Long = 1000
    /**
     * Both stay unset until PermissionGranted, and a null handler lets onStop skip reading the
     * lateinit runnable.
     */
    private var handler: Handler? = null
    private lateinit var runnable: Runnable
    private var permissionUtils: PermissionUtils? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
    }

    override fun onStart() {
        super.onStart()
        initPermission()
    }

    /**
     * Runs on every onStart with a new PermissionUtils, asking only for WRITE_EXTERNAL_STORAGE
     * under Constant.PERMISSION_REQUEST_CODE; the outcome returns through the callback methods
     * below.
     */
    private fun initPermission() {
        permissionUtils =
            PermissionUtils(this)
        val permissions = ArrayList<String>()
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        permissionUtils?.checkPermission(
            permissions,
            getString(R.string.app_name),
            getString(R.string.storage_permission_info_message),
            Constant.PERMISSION_REQUEST_CODE,
            true
        )
    }

    override fun PermissionGranted(requestCode: Int) {
        findViewById<AVLoadingIndicatorView>(R.id.progressBar).visibility = View.VISIBLE
        findViewById<AVLoadingIndicatorView>(R.id.progressBar).animate()

        //Start the Home activity after a delay of [splashDelay] time
        handler = Handler()
        // Hides the indicator, opens HomeActivity and finishes, so Back does not return to the
        // splash.
        runnable = Runnable {
            /* Create an Intent that will start the Home-Activity. */
            findViewById<AVLoadingIndicatorView>(R.id.progressBar).clearAnimation()
            findViewById<AVLoadingIndicatorView>(R.id.progressBar).visibility = View.GONE

            startActivity(Intent(this, HomeActivity::class.java))
            finish()
        }
        handler?.postDelayed(runnable, splashDelay)
    }

    override fun onRequestPermissionsResult(requestCode:Int, permissions:Array<String>, grantResults:IntArray) {
        permissionUtils?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun PermissionDenied(requestCode: Int) {
    }

    override fun PartialPermissionGranted(requestCode:Int, pendingPermission:List<String>) {
    }

    /**
     * When the system will no longer show the permission dialog, an indefinite snackbar explains
     * the need, and its action opens this app's details page in system settings so the user can
     * grant storage access there.
     */
    override fun NeverAskAgain(requestCode: Int) {
        Snackbar.make(findViewById<View>(R.id.parentView), getString(R.string.storage_permission_info_message), Snackbar.LENGTH_INDEFINITE)
            .setAction(getString(R.string.enable)) {
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.data = Uri.parse("package:$packageName")
                startActivity(intent)
            }.show()
    }

    /**
     * Cancels a pending navigation so HomeActivity is not started while the splash is hidden; the
     * ?. call skips this when permission was never granted and runnable was never set.
     */
    override fun onStop() {
        super.onStop()
        handler?.removeCallbacks(runnable)
    }
}
