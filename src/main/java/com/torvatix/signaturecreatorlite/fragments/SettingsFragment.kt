/*
 * Shows a settings screen with three colour preferences (two background colours and the pen/text
 * colour) set through a colour picker, plus entries that rate, email, share and open the privacy
 * policy. The colorType field links the steps. selectColor sets it before opening the picker, and
 * onColorSelected reads it to choose which stored colour to write and which swatch to tint.
 * onCreate loads the preference XML and wires every click listener. After a 200 ms delay it
 * replays each stored colour through onColorSelected so the swatches show current values. Because
 * colorType is shared, it must be set right before each onColorSelected call.
 */
package com.torvatix.signaturecreatorlite.fragments

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.preference.Preference
import android.preference.PreferenceFragment
import android.view.ViewGroup
import com.torvatix.signaturecreatorlite.R
import com.torvatix.signaturecreatorlite.activities.PrivacyPolicyActivity
import com.torvatix.signaturecreatorlite.utils.PreferenceHelper
import com.jaredrummler.android.colorpicker.ColorPickerDialog
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener
import de.hdodenhof.circleimageview.CircleImageView

/**
 * Acts as the picker's listener, so a chosen colour comes back through onColorSelected.
 */
class SettingsFragment : PreferenceFragment(), ColorPickerDialogListener {

    /**
     * 1 is the first background, 2 the second background and 3 the pen/text colour. The initial 0
     * matches no branch in onColorSelected, so a callback before any choice changes nothing.
     */
    private var colorType = 0

    /**
     * Cached by setupListener and used by onColorSelected to rebind each swatch.
     */
    private var preferenceBackgroundColor1: Preference? = null
    private var preferenceBackgroundColor2: Preference? = null
    private var preferencePenColor: Preference? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(false)
        // Must come before setupListener, whose findPreference calls need the inflated hierarchy.
        // Each lookup is forced with !!, so a key missing from the XML throws here in onCreate.
        addPreferencesFromResource(R.xml.settiings_preference)
        setupListener()


        // Apply the stored colours to the preference swatches once the views exist
        val handler = Handler()
        handler.postDelayed({
            // A fragment that was detached in the meantime has no swatches and no preferences to
            // read.
            if (activity == null) return@postDelayed

            // Each pass re-saves the value it reads and tints one swatch. For example, with
            // nothing stored yet for SP_BG_COLOR_1, the default_bg_color_1 resource colour is
            // written and shown. The dialogId argument is 0 because onColorSelected never reads
            // it.
            colorType = 1
            onColorSelected(
                0,
                PreferenceHelper.getSPInt(activity!!, PreferenceHelper.SP_BG_COLOR_1, resources.getColor(R.color.default_bg_color_1))
            )


            colorType = 2
            onColorSelected(
                0,
                PreferenceHelper.getSPInt(activity!!, PreferenceHelper.SP_BG_COLOR_2, resources.getColor(R.color.default_bg_color_2))
            )

            // The pen/text colour falls back to black rather than to a resource colour.
            colorType = 3
            onColorSelected(
                0,
                PreferenceHelper.getSPInt(activity!!, PreferenceHelper.SP_PEN_TEXT_COLOR, Color.BLACK)
            )


        }, 200)
    }

    private fun setupListener() {

        // Returning true from each listener marks the click as handled.
        preferenceManager.findPreference(PreferenceHelper.SP_RATING)!!.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            rateUs()
            true
        }

        preferenceManager.findPreference(PreferenceHelper.SP_EMAIL_US)!!.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            giveSuggestion()
            true
        }

        preferenceManager.findPreference(PreferenceHelper.SP_SHARE)!!.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            shareApp()
            true
        }

        preferenceManager.findPreference(PreferenceHelper.SP_PRIVACY_POLICY)!!.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            viewPrivacyPolicy()
            true
        }

        // The three colour preferences are kept in fields so that onColorSelected can reach them
        // later.
        preferenceBackgroundColor1 = preferenceManager.findPreference(PreferenceHelper.SP_BG_COLOR_1)
        preferenceBackgroundColor1!!.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            selectColor(1)
            true
        }

        preferenceBackgroundColor2 = preferenceManager.findPreference(PreferenceHelper.SP_BG_COLOR_2)
        preferenceBackgroundColor2!!.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            selectColor(2)
            true
        }

        preferencePenColor = preferenceManager.findPreference(PreferenceHelper.SP_PEN_TEXT_COLOR)
        preferencePenColor!!.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            selectColor(3)
            true
        }
    }

    /**
     * Opens the picker preset to the stored colour for the given type. It starts from white for a
     * background or black for the pen when nothing is stored, and tags the dialog with the type as
     * a string, such as "2". Any other type opens nothing but still changes colorType.
     */
    private fun selectColor(type: Int) {
        // Set before the dialog appears, since onColorSelected picks its target only from this
        // field.
        colorType = type
        when (type) {
            1 -> {
                val dialog = ColorPickerDialog.newBuilder()
                    .setColor(PreferenceHelper.getSPInt(activity!!, PreferenceHelper.SP_BG_COLOR_1, Color.WHITE)).create()
                dialog.setColorPickerDialogListener(this)
                dialog.show(activity.fragmentManager, type.toString())

            }
            2 -> {
                val dialog = ColorPickerDialog.newBuilder()
                    .setColor(PreferenceHelper.getSPInt(activity!!, PreferenceHelper.SP_BG_COLOR_2, Color.WHITE)).create()
                dialog.setColorPickerDialogListener(this)
                dialog.show(activity.fragmentManager, type.toString())
            }
            3 -> {
                val dialog = ColorPickerDialog.newBuilder()
                    .setColor(PreferenceHelper.getSPInt(activity!!, PreferenceHelper.SP_PEN_TEXT_COLOR, Color.BLACK)).create()
                dialog.setColorPickerDialogListener(this)
                dialog.show(activity.fragmentManager, type.toString())
            }
        }
    }

    private fun rateUs() {
        val uri = Uri.parse("market://details?id=" + activity?.packageName)
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        // NO_HISTORY keeps the store screen out of the back stack once the user leaves it.
        goToMarket.addFlags(
            Intent.FLAG_ACTIVITY_NO_HISTORY or
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK
        )
        try {
            startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {

            // If no app handles market: links, the same listing opens as a Play Store web page
            // instead.
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + activity?.packageName)
                )
            )
        }

    }

    private fun giveSuggestion() {
        // A mailto SENDTO intent limits the chooser to email apps. The subject and an opening
        // greeting are prefilled.
        val emailIntent = Intent(
            Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "support@brightleaf.example", null
            )
        )
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Suggestion: Signature Creator Lite")
        emailIntent.putExtra(
            Intent.EXTRA_TEXT,
            "Hey Brightleaf developers,\nGreetings for Signature Creator Lite application.\n\n\n"
        )
        // A null title gives the chooser the system's default heading.
        startActivity(Intent.createChooser(emailIntent, null))
    }

    /**
     * Shares a plain-text message that ends in the app's Play Store link. Any failure is only
     * logged.
     */
    private fun shareApp() {
        try {
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Nice Signature Creator Lite Android Application")
            var shareText =
                "Hey dear I found very nice Signature Creator Lite application on Play store and this would be most helpful to you also. You can download from here\n\n"
            shareText = shareText + "http://play.google.com/store/apps/details?id=" + activity?.packageName
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText)
            startActivity(Intent.createChooser(shareIntent, null))
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun viewPrivacyPolicy() {
        activity.startActivity(Intent(activity, PrivacyPolicyActivity::class.java))
    }

    /**
     * Closing the picker without choosing needs no action. colorType keeps its last value until
     * the next selectColor.
     */
    override fun onDialogDismissed(dialogId: Int) {

    }

    /**
     * Saves the colour under the key chosen by colorType, then tints that preference's swatch. The
     * swatch is found by id in the fragment's view and passed with its parent to
     * Preference.getView, which binds the preference onto that view. The returned view is then
     * tinted with setColorFilter.
     */
    override fun onColorSelected(dialogId: Int, color: Int) {

        try {
            when (colorType) {
                1 -> {
                    PreferenceHelper.setSPInt(activity!!, PreferenceHelper.SP_BG_COLOR_1, color)
                    val swatchView = view?.findViewById<CircleImageView>(R.id.colorViewOne)
                    // If the swatch is not in the view yet, casting the null parent throws. The
                    // catch below logs it, after the colour has already been saved.
                    val swatchParent = swatchView?.parent as ViewGroup
                    val boundSwatch = preferenceBackgroundColor1?.preferenceManager?.findPreference(PreferenceHelper.SP_BG_COLOR_1)!!.getView(swatchView, swatchParent) as CircleImageView
                    boundSwatch.setColorFilter(color)
                }
                2 -> {
                    PreferenceHelper.setSPInt(activity!!, PreferenceHelper.SP_BG_COLOR_2, color)
                    val swatchView = view?.findViewById<CircleImageView>(R.id.colorViewTwo)
                    val swatchParent = swatchView?.parent as ViewGroup
                    val boundSwatch = preferenceBackgroundColor2?.preferenceManager?.findPreference(PreferenceHelper.SP_BG_COLOR_2)!!.getView(swatchView, swatchParent) as CircleImageView
                    boundSwatch.setColorFilter(color)
                }
                3 -> {
                    PreferenceHelper.setSPInt(activity!!, PreferenceHelper.SP_PEN_TEXT_COLOR, color)
                    val swatchView = view?.findViewById<CircleImageView>(R.id.colorViewPen)
                    val swatchParent = swatchView?.parent as ViewGroup
                    val boundSwatch = preferencePenColor?.preferenceManager?.findPreference(PreferenceHelper.SP_PEN_TEXT_COLOR)!!.getView(swatchView, swatchParent) as CircleImageView
                    boundSwatch.setColorFilter(color)
                }
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }
}
