/*
 * Covers SplashActivity's storage permission flow and HomeActivity's tab navigation. Each test
 * instance sets up a fresh splash, which opens a dialog; tap presses a button on the latest
 * dialog, and answer checks the one permission asked for and feeds a result back as the system
 * would. The tab tests use the shared home helpers, then check the toolbar title, which fragment
 * is hidden, what back does and that after recreation only one fragment shows.
 */
package com.torvatix.signaturecreatorlite

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.support.design.widget.BottomNavigationView
import android.support.v7.app.AlertDialog
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView
import com.torvatix.signaturecreatorlite.activities.HomeActivity
import com.torvatix.signaturecreatorlite.activities.SplashActivity
import com.torvatix.signaturecreatorlite.fragments.CollectionFragment
import com.torvatix.signaturecreatorlite.fragments.SignatureFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StartTest {

    /**
     * A field, so each test starts with a new splash and its dialog already showing.
     */
    private val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    private fun tap(which: Int): AlertDialog {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(which).performClick()
        idle()
        return dialog
    }

    private fun answer(result: Int) {
        val asked = shadowOf(splash).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), asked.requestedPermissions.toList())
        // Reading the recorded permission screen clears it, so later nextStartedActivity checks
        // see only the app's own intents.
        shadowOf(splash).nextStartedActivity // the system's permission screen
        // Robolectric delivers no result on its own, so it is passed straight to the activity.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(result))
    }

    @Test
    fun grantedPermissionOpensHomeAfterOneSecond() {
        tap(DialogInterface.BUTTON_POSITIVE)
        // Granted in the shadow too, so any permission check agrees with the result passed in.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        answer(PackageManager.PERMISSION_GRANTED)
        // The progress bar shows; at 999 ms nothing has started, and at 1000 ms HomeActivity
        // starts and the splash finishes.
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.progressBar).visibility)
        idle(999)
        assertNull(shadowOf(splash).nextStartedActivity)
        idle(1)
        assertEquals(HomeActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun cancelOnTheDialogFinishesTheSplash() {
        tap(DialogInterface.BUTTON_NEGATIVE)
        // Cancel finishes the splash without asking for the permission.
        assertTrue(splash.isFinishing)
    }

    @Test
    fun refusalAsksAgainThenNeverAskAgainOffersSettings() {
        val first = tap(DialogInterface.BUTTON_POSITIVE)
        // With the rationale flag on, a denial brings the dialog up again, a new one rather than
        // the first.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true)
        answer(PackageManager.PERMISSION_DENIED)
        assertNotSame(first, tap(DialogInterface.BUTTON_POSITIVE))

        // With the flag off after a denial, the splash shows the info snackbar whose action opens
        // settings.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false)
        answer(PackageManager.PERMISSION_DENIED)
        idle()
        assertEquals(splash.getString(R.string.storage_permission_info_message),
            splash.findViewById<TextView>(android.support.design.R.id.snackbar_text).text.toString())
        splash.findViewById<View>(android.support.design.R.id.snackbar_action).performClick()
        val settings = shadowOf(splash).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        // The action opens the app details settings for this package, and the splash stays open.
        assertEquals(Uri.parse("package:" + app.packageName), settings.data)
        assertFalse(splash.isFinishing)
    }

    @Test
    fun tabsSetTheTitleAndBackReturnsToNewSignature() {
        val home = home()
        val title = { home.findViewById<Toolbar>(R.id.toolbar).title.toString() }
        // Kept from the start so the test can see it is hidden, not removed, when other tabs show.
        val signature = home.fragmentManager.findFragmentById(R.id.fragmentContainer)
        assertEquals("New signature", title())
        tab(home, R.id.navigation_settings)
        assertEquals("Settings", title())
        assertTrue(signature.isHidden)
        tab(home, R.id.navigation_collection)
        assertEquals("Collection", title())

        // Back from another tab returns to new signature, selects its item and unhides the
        // fragment; a second back finishes.
        home.onBackPressed()
        idle()
        assertEquals("New signature", title())
        assertEquals(R.id.navigation_create_new_signature, home.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId)
        assertFalse(signature.isHidden)
        assertFalse(home.isFinishing)
        home.onBackPressed()
        assertTrue(home.isFinishing)
    }

    @Test
    fun recreatedHomeShowsOneFragmentAtATime() {
        val controller = homeController()
        tab(controller.get(), R.id.navigation_settings)
        controller.recreate() // as on rotation
        idle()
        // Classes of the fragments in the container that are not hidden, so two visible at once
        // would show up as two entries.
        val shown = { controller.get().fragmentManager.fragments.filter { it.id == R.id.fragmentContainer && !it.isHidden }.map { it.javaClass } }
        // After recreation the signature tab shows again rather than settings.
        assertEquals(listOf(SignatureFragment::class.java), shown())
        tab(controller.get(), R.id.navigation_collection)
        assertEquals(listOf(CollectionFragment::class.java), shown())
    }
}
