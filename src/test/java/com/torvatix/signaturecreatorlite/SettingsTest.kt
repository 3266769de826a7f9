/*
 * Drives the settings tab of HomeActivity: the colour rows, the link rows and the privacy policy
 * screen. Rows are tapped through the preference ListView by key, and results are read back from
 * stored preferences, swatch tints, the drawing pad's background and the intents the activity
 * records. One case makes the market link unresolvable so the web store page opens instead.
 */
package com.torvatix.signaturecreatorlite

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.preference.Preference
import android.support.v7.app.AlertDialog
import android.webkit.WebView
import android.widget.ListView
import com.jaredrummler.android.colorpicker.ColorPickerDialog
import com.torvatix.signaturecreatorlite.activities.HomeActivity
import com.torvatix.signaturecreatorlite.activities.PrivacyPolicyActivity
import com.torvatix.signaturecreatorlite.fragments.SettingsFragment
import com.torvatix.signaturecreatorlite.utils.PreferenceHelper
import de.hdodenhof.circleimageview.CircleImageView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    private fun settings(home: HomeActivity): SettingsFragment {
        tab(home, R.id.navigation_settings)
        // Settings lives in the platform fragment manager, not the support one, and exactly one
        // instance must be attached.
        return home.fragmentManager.fragments.filterIsInstance<SettingsFragment>().single()
    }

    /** Taps the settings row of the key. */
    private fun click(settings: SettingsFragment, key: String) {
        val list = settings.view.findViewById<ListView>(android.R.id.list)
        // Finds the list position whose Preference has the key and clicks it there; first throws
        // if no row has that key.
        list.performItemClick(null, (0 until list.adapter.count).first { (list.adapter.getItem(it) as Preference).key == key }, 0)
        idle()
    }

    /**
     * The filter a swatch is compared against: its colour drawn SRC_ATOP over the circle.
     */
    private fun tint(color: Int) = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)

    @Test
    fun colourRowsOpenThePickerStoreTheChoiceAndThePadFollows() {
        // Stored before the activity starts so the swatch shows it from creation; the pen colour
        // is not stored, so its swatch shows the default black.
        PreferenceHelper.setSPInt(app, PreferenceHelper.SP_BG_COLOR_2, Color.GREEN)
        val home = home()
        val settings = settings(home)
        val swatch = { id: Int -> settings.view.findViewById<CircleImageView>(id).colorFilter }
        assertEquals(tint(Color.GREEN), swatch(R.id.colorViewTwo))
        assertEquals(tint(Color.BLACK), swatch(R.id.colorViewPen))

        click(settings, PreferenceHelper.SP_BG_COLOR_2)
        // The picker is tagged "2" for colour two, and its "color" argument carries the stored
        // value as the starting colour.
        val picker = home.fragmentManager.findFragmentByTag("2") as ColorPickerDialog
        assertEquals(Color.GREEN, picker.arguments.getInt("color"))
        val dialog = picker.dialog as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick() // to the custom picker
        // Calls the picker's colour callback directly instead of dragging in the custom view.
        picker.onColorChanged(Color.MAGENTA)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // OK stores the picked colour and the swatch is tinted anew.
        assertEquals(Color.MAGENTA, PreferenceHelper.getSPInt(app, PreferenceHelper.SP_BG_COLOR_2, 0))
        assertEquals(tint(Color.MAGENTA), swatch(R.id.colorViewTwo))

        // Found before switching tabs, as the pad stays in the activity while its tab is hidden.
        val pad = home.findViewById<android.view.View>(R.id.drawingView)
        tab(home, R.id.navigation_create_new_signature)
        // The pad's gradient runs from colour one, still the default, to the new colour two.
        assertArrayEquals(intArrayOf(app.getColor(R.color.default_bg_color_1), Color.MAGENTA), (pad.background as GradientDrawable).colors)

        // Tapping the background type row switches the pad to a flat ColorDrawable of colour one
        // alone.
        click(settings(home), PreferenceHelper.SP_BACKGROUND_COLOR_TYPE)
        tab(home, R.id.navigation_create_new_signature)
        assertEquals(app.getColor(R.color.default_bg_color_1), (pad.background as ColorDrawable).color)
    }

    @Test
    fun linksOpenTheStoreMailShareAndPrivacyPolicy() {
        val home = home()
        val settings = settings(home)
        click(settings, PreferenceHelper.SP_RATING)
        assertEquals(Uri.parse("market://details?id=" + app.packageName), shadowOf(home).nextStartedActivity.data)

        // Where no app takes market: links, the web store page opens.
        shadowOf(app).checkActivities(true)
        // With checkActivities on, Robolectric throws when an intent has no resolver, so only this
        // web intent, given one here, can start; the assertion shows the app fell back to it.
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + app.packageName))
        shadowOf(app.packageManager).addResolveInfoForIntent(web,
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        click(settings, PreferenceHelper.SP_RATING)
        assertEquals(web.data, shadowOf(home).nextStartedActivity.data)
        // Off again, so the mail and share choosers need no resolver.
        shadowOf(app).checkActivities(false)

        click(settings, PreferenceHelper.SP_EMAIL_US)
        val mail = chosen(home)
        // Email goes through a chooser wrapping a SENDTO intent with a mailto URI.
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto", mail.data!!.scheme)

        click(settings, PreferenceHelper.SP_SHARE)
        val share = chosen(home)
        assertEquals("text/plain", share.type)
        // The shared text ends with the store link for this package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=" + app.packageName))

        click(settings, PreferenceHelper.SP_PRIVACY_POLICY)
        assertEquals(PrivacyPolicyActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun privacyPolicyLoadsTheShippedPageAndUpCloses() {
        val privacy = Robolectric.buildActivity(PrivacyPolicyActivity::class.java).setup().get()
        val url = shadowOf(privacy.findViewById<WebView>(R.id.privacyPolicyWebView)).lastLoadedUrl
        assertEquals(privacy.getString(R.string.privacy_policy_url), url)
        // Strips the asset prefix and reads the shipped file, so the URL points at a page that
        // exists and holds the expected text.
        assertTrue(privacy.assets.open(url.removePrefix("file:///android_asset/")).reader().readText().contains("Privacy policy"))
        shadowOf(privacy).clickMenuItem(android.R.id.home)
        assertTrue(privacy.isFinishing)
    }
}
