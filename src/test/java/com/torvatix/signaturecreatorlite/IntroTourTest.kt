/*
 * Starts HomeActivity with the intro flag unset and walks the showcase overlays that first launch
 * puts up. One test taps each overlay's next image until none is visible, checking the titles in
 * order, the done image on the sixth and that the flag is then stored, so a second launch shows
 * nothing; the other checks that back moves on by one overlay without closing the activity or
 * marking the tour done.
 */
package com.torvatix.signaturecreatorlite

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.torvatix.signaturecreatorlite.activities.HomeActivity
import com.torvatix.signaturecreatorlite.utils.PreferenceHelper
import me.toptas.fancyshowcase.FancyShowCaseView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IntroTourTest {

    /**
     * Not homeController, which would set the flag; the 100 ms idle lets the first overlay come
     * up.
     */
    private fun firstUse() = Robolectric.buildActivity(HomeActivity::class.java).setup().get().also { idle(100) }

    /** The title of the overlay on show, or "" for the first one, whose layout carries its own. */
    private fun overlayTitle(home: HomeActivity) =
        home.window.decorView.findViewById<TextView>(R.id.txtAppIntroTitle)?.text?.toString() ?: ""

    @Test
    fun sixOverlaysInOrderThenTheTourIsDone() {
        val home = firstUse()
        val titles = ArrayList<String>()
        while (FancyShowCaseView.isVisible(home)) {
            titles.add(overlayTitle(home))
            val next = home.window.decorView.findViewById<ImageView>(R.id.introOverlayNext)
            // Only the sixth overlay's button shows the done image; the five before it show next.
            val image = if (titles.size == 6) R.drawable.ic_intro_done else R.drawable.ic_intro_next
            assertEquals(image, shadowOf(next.drawable).createdFromResId)
            next.performClick()
            idle()
        }
        assertEquals(listOf("", "Save", "Share", "Clear", "Settings", "Collection"), titles)
        assertTrue(PreferenceHelper.getSPBoolean(home, PreferenceHelper.SP_INTRO_MANUAL_SIGNATURE))
        // A fresh HomeActivity reads the stored flag and puts up no overlay.
        assertFalse(FancyShowCaseView.isVisible(firstUse()))
    }

    @Test
    fun backHidesTheOverlayOnShow() {
        val home = firstUse()
        assertEquals("", overlayTitle(home))
        home.onBackPressed()
        // Back dismisses the first overlay and the second one, titled "Save", follows.
        assertEquals("Save", overlayTitle(home))
        assertFalse(home.isFinishing)
        assertFalse(PreferenceHelper.getSPBoolean(home, PreferenceHelper.SP_INTRO_MANUAL_SIGNATURE))
    }
}
