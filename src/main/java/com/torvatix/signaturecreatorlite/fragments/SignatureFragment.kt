/*
 * Shows a signature drawing screen whose options menu shares, saves or clears the drawing, and
 * requests a G-rated banner ad each time the fragment resumes. Pen and background colors are read
 * from preferences whenever the fragment becomes visible. onViewCreated routes through
 * onHiddenChanged(false), so those colors also apply on first display. Save and share both open
 * the same name dialog, then pass the drawing view, its parent view, the trimmed name and the
 * share flag to signatureSaveShare.
 */
package com.torvatix.signaturecreatorlite.fragments

import android.app.Fragment
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.torvatix.signaturecreatorlite.R
import com.torvatix.signaturecreatorlite.utils.GradientDrawableHelper
import com.torvatix.signaturecreatorlite.utils.PreferenceHelper
import com.torvatix.signaturecreatorlite.utils.signatureSaveShare
import com.williamww.silkysignature.views.SignaturePad
import kotlinx.android.synthetic.main.fragment_signature.*

class SignatureFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never invoked for
        // this fragment.
        this.setHasOptionsMenu(true)

    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_signature, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reuses the "became visible" path so stored colors are applied on first display, not only
        // after a hide-then-show cycle.
        this.onHiddenChanged(false)
    }

    //menu
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {

        inflater.inflate(R.menu.menu_signature, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // No branch returns true itself; every item, handled or not, returns whatever the
        // superclass returns.
        when (item.itemId) {

            //share signature
            R.id.menuShare -> {

                saveShare(true)
            }

            //save signature
            R.id.menuSave -> {

                saveShare(false)
            }

            R.id.menuClear -> {
                drawingView.clear()
            }

        }

        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {

        super.onResume()

        // Runs on every resume, so each return to this screen issues a fresh ad request.
        loadAd()
    }


    private fun loadAd() {

        val extras = Bundle()

        // This extras bundle goes to the AdMob adapter and caps the ad content rating at G.
        extras.putString("max_ad_content_rating", "G")

        val adRequest = AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                .build()

        adView.loadAd(adRequest)
    }

    private fun saveShare(isShare: Boolean) {

        // If the fragment is detached, activity is null, the builder is null, and every later ?.
        // call is skipped, so no dialog appears.
        val alertDialog = activity?.let { AlertDialog.Builder(it) }

        val editTextView = EditText(activity)

        alertDialog?.setTitle(getString(R.string.signature_title))
        alertDialog?.setMessage("")
        alertDialog?.setView(editTextView)


        // Only this button's label and the isShare flag differ between the save and share actions.
        alertDialog?.setPositiveButton(if (isShare) getString(R.string.share) else getString(R.string.save),
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {

                        activity?.let {
                            // Leading and trailing spaces are removed from the typed name before
                            // it is handed off.
                            signatureSaveShare(it,
                                    drawingView, editTextView.text.toString().trim(),
                                    signatureParentView,
                                    isShare)
                        }
                    }
                })


        // A null listener means Cancel only dismisses the dialog.
        alertDialog?.setNegativeButton(getString(R.string.cancel), null)
        alertDialog?.create()?.show()

    }


    override fun onHiddenChanged(hidden: Boolean) {

        super.onHiddenChanged(hidden)

        // fragment shown
        if (hidden == false) {
            //signature color
            updateSignatureColor()

            //background color
            updateSignatureBackgroundColor()
        }
    }

    private fun updateSignatureColor() {

        // When no pen color has been stored, the pen is black.
        drawingView.penColor = PreferenceHelper.getSPInt(activity,
                PreferenceHelper.SP_PEN_TEXT_COLOR, Color.BLACK)
    }

    private fun updateSignatureBackgroundColor() {

        // With no stored type, the gradient is the default; the first color is read in either
        // case.
        var isGradient = PreferenceHelper.getSPBoolean(activity, PreferenceHelper.SP_BACKGROUND_COLOR_TYPE, true)
        var firstColor = PreferenceHelper.getSPInt(activity, PreferenceHelper.SP_BG_COLOR_1, resources.getColor(R.color.default_bg_color_1))

        // For example, if the stored type is false, SP_BG_COLOR_2 is never read and the first
        // color becomes a flat fill.
        if (isGradient) {

            //setting gradient
            val secondColor = PreferenceHelper.getSPInt(activity, PreferenceHelper.SP_BG_COLOR_2, resources.getColor(R.color.default_bg_color_2))

            drawingView.background = GradientDrawableHelper.getGradientDrawable(firstColor,
                    secondColor)

        } else {

            //no gradient - just a firstcolor as the background color of the canvas
            drawingView.setBackgroundColor(firstColor)
        }


    }
}
