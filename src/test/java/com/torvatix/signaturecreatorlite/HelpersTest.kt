/*
 * Checks two helpers: PreferenceHelper's string set, get and clear on the app's preferences, and
 * the replaceFragmentToActivity extension on a bare FragmentActivity whose only view is a
 * FrameLayout with id 42. The fragment test walks the activity through resumed, stopped and
 * finishing, and reads each result back by tag.
 */
package com.torvatix.signaturecreatorlite

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.widget.FrameLayout
import com.torvatix.signaturecreatorlite.utils.PreferenceHelper
import com.torvatix.signaturecreatorlite.utils.replaceFragmentToActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HelpersTest {

    @Test
    fun stringPreferencesAreStoredAndClearEmptiesThem() {
        PreferenceHelper.setSPString(app, "name", "Mine")
        assertEquals("Mine", PreferenceHelper.getSPString(app, "name", ""))
        PreferenceHelper.clear(app)
        // After clear the key is gone, so the caller's default comes back.
        assertEquals("none", PreferenceHelper.getSPString(app, "name", "none"))
    }

    @Test
    fun fragmentIsAddedEvenAfterStateIsSavedButNotWhileFinishing() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val activity = controller.get()
        activity.setContentView(FrameLayout(activity).apply { id = 42 })
        val first = Fragment()
        activity.replaceFragmentToActivity(activity.supportFragmentManager, first, 42, "first")
        // The transaction is only queued, so idle runs it before the lookup.
        idle()
        assertSame(first, activity.supportFragmentManager.findFragmentByTag("first"))

        controller.pause().stop()
        val second = Fragment()
        // Even once stopped the replace still goes through; executePendingTransactions runs it at
        // once instead of idling.
        activity.replaceFragmentToActivity(activity.supportFragmentManager, second, 42, "second")
        activity.supportFragmentManager.executePendingTransactions()
        assertSame(second, activity.supportFragmentManager.findFragmentByTag("second"))

        activity.finish()
        // After finish the replace is skipped, so no fragment carries the tag.
        activity.replaceFragmentToActivity(activity.supportFragmentManager, Fragment(), 42, "third")
        activity.supportFragmentManager.executePendingTransactions()
        assertNull(activity.supportFragmentManager.findFragmentByTag("third"))
    }
}
