/*
 * Shows a six-step guided tour that spotlights six screen views one after another, each under its
 * own custom overlay layout. One call to manualShowCaseQueue builds all six FancyShowCaseView
 * instances, stores each in its own field, then queues them in a fixed order and starts the queue.
 * Each overlay closes only when its close image is tapped, and the queue then moves to the next
 * overlay. The caller's listener runs only when the last (collection) overlay is closed this way.
 */
package com.torvatix.signaturecreatorlite.utils

import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.view.View

import com.torvatix.signaturecreatorlite.R

import me.toptas.fancyshowcase.FancyShowCaseQueue
import me.toptas.fancyshowcase.FancyShowCaseView
import me.toptas.fancyshowcase.FocusShape
import me.toptas.fancyshowcase.OnViewInflateListener

class AppIntroOverlayHelper {
    /**
     * Callback passed into manualShowCaseQueue; onDismiss runs once the collection overlay, the
     * last in the queue, is closed through its close image.
     */
    interface OnIntroOverlayDismissed {
        fun onDismiss()
    }


    /**
     * The six fields hold the built overlays so the click handlers, created before build returns,
     * can reach their own overlay at click time; a later call to manualShowCaseQueue replaces all
     * six.
     */
    private var manualCreateNewSignatureShowCaseView: FancyShowCaseView? = null
    private var manualSaveShowCaseView: FancyShowCaseView? = null
    private var manualShareShowCaseView: FancyShowCaseView? = null
    private var manualClearShowCaseView: FancyShowCaseView? = null
    private var manualSettingsShowCaseView: FancyShowCaseView? = null
    private var manualCollectionShowCaseView: FancyShowCaseView? = null

    /*
     *  "Triple" class is used to store App's Intro overlay details like first param -> view, second param -> show case layout resource id , third param -> dismiss overlay image id
     *
     **/
    fun manualShowCaseQueue(
        context: AppCompatActivity,
        createNewSignatureOverlayTriple: Triple<View, Int, Int>,
        saveOverlayTriple: Triple<View, Int, Int>,
        shareOverlayTriple: Triple<View, Int, Int>,
        clearOverlayTriple: Triple<View, Int, Int>,
        settingsOverlayTriple: Triple<View, Int, Int>,
        collectionOverlayTriple: Triple<View, Int, Int>,
        listener: AppIntroOverlayHelper.OnIntroOverlayDismissed
    ) {


        // Step one of the tour; unlike the others, it sets no title, message or next icon, so
        // whatever text its layout holds is shown as is.
        manualCreateNewSignatureShowCaseView = FancyShowCaseView.Builder(context)
            .focusOn(createNewSignatureOverlayTriple.first)
            .customView(createNewSignatureOverlayTriple.second, object : OnViewInflateListener {
                override fun onViewInflated(view: View) {
                    // The third Triple value must name an AppCompatImageView inside the inflated
                    // layout; if it is missing, findViewById yields null and the
                    // setOnClickListener call throws.
                    view.findViewById<AppCompatImageView>(createNewSignatureOverlayTriple.third)
                        .setOnClickListener {
                            // The field is read when the user taps, not when the lambda is
                            // created; by then the builder has returned and the field holds this
                            // overlay, so the safe call does not skip the hide.
                            manualCreateNewSignatureShowCaseView?.hide()
                        }

                }
            })
            .focusShape(FocusShape.CIRCLE)
            .roundRectRadius(50)
            .closeOnTouch(false)
            .disableFocusAnimation()
            .build()

        manualSaveShowCaseView = FancyShowCaseView.Builder(context)
            .focusOn(saveOverlayTriple.first)
            .customView(saveOverlayTriple.second, object : OnViewInflateListener {
                override fun onViewInflated(view: View) {
                    view.findViewById<AppCompatImageView>(saveOverlayTriple.third)
                        .setOnClickListener { manualSaveShowCaseView?.hide() }

                    // Steps two to six reuse one layout scheme: their layouts must contain
                    // txtAppIntroTitle, txtAppIntroMessage and introOverlayNext, or these lookups
                    // return null and the chained calls throw.
                    view.findViewById<AppCompatTextView>(R.id.txtAppIntroTitle)
                        .setText(context.getString(R.string.save))
                    view.findViewById<AppCompatTextView>(R.id.txtAppIntroMessage)
                        .setText(context.getString(R.string.app_intro_save))
                    // Every middle step shows the next icon; only the collection step switches to
                    // the done icon, which signals that it ends the tour.
                    view.findViewById<AppCompatImageView>(R.id.introOverlayNext)
                        .setImageResource(R.drawable.ic_intro_next)

                }
            })
            .focusShape(FocusShape.CIRCLE)
            .roundRectRadius(50)
            .closeOnTouch(false)
            .disableFocusAnimation()
            .build()
        manualShareShowCaseView = FancyShowCaseView.Builder(context)
            .focusOn(shareOverlayTriple.first)
            .customView(shareOverlayTriple.second, object : OnViewInflateListener {
                override fun onViewInflated(view: View) {
                    view.findViewById<AppCompatImageView>(shareOverlayTriple.third)
                        .setOnClickListener { manualShareShowCaseView?.hide() }

                    view.findViewById<AppCompatTextView>(R.id.txtAppIntroTitle)
                        .setText(context.getString(R.string.share))
                    view.findViewById<AppCompatTextView>(R.id.txtAppIntroMessage)
                        .setText(context.getString(R.string.app_intro_share))

                    view.findViewById<AppCompatImageView>(R.id.introOverlayNext)
                        .setImageResource(R.drawable.ic_intro_next)


                }
            })
            .focusShape(FocusShape.CIRCLE)
            .roundRectRadius(50)
            .closeOnTouch(false)
            .disableFocusAnimation()
            .build()
        manualClearShowCaseView = FancyShowCaseView.Builder(context)
            .focusOn(clearOverlayTriple.first)
            .customView(clearOverlayTriple.second, object : OnViewInflateListener {
                override fun onViewInflated(view: View) {
                    view.findViewById<AppCompatImageView>(clearOverlayTriple.third)
                        .setOnClickListener { manualClearShowCaseView?.hide() }
                    view.findViewById<AppCompatTextView>(R.id.txtAppIntroTitle)
                        .setText(context.getString(R.string.clear))
                    view.findViewById<AppCompatTextView>(R.id.txtAppIntroMessage)
                        .setText(context.getString(R.string.app_intro_clear))
                    view.findViewById<AppCompatImageView>(R.id.introOverlayNext)
                        .setImageResource(R.drawable.ic_intro_next)

                }
            })
            .focusShape(FocusShape.CIRCLE)
            .roundRectRadius(50)
            .closeOnTouch(false)
            .disableFocusAnimation()
            .build()
        manualSettingsShowCaseView = FancyShowCaseView.Builder(context)
            .focusOn(settingsOverlayTriple.first)
            .customView(settingsOverlayTriple.second, object : OnViewInflateListener {
                override fun onViewInflated(view: View) {
                    view.findViewById<AppCompatImageView>(settingsOverlayTriple.third)
                        .setOnClickListener { manualSettingsShowCaseView?.hide() }
                    view.findViewById<AppCompatTextView>(R.id.txtAppIntroTitle)
                        .setText(context.getString(R.string.settings))
                    view.findViewById<AppCompatTextView>(R.id.txtAppIntroMessage)
                        .setText(context.getString(R.string.app_intro_setting))
                    view.findViewById<AppCompatImageView>(R.id.introOverlayNext)
                        .setImageResource(R.drawable.ic_intro_next)
                }
            })
            .focusShape(FocusShape.CIRCLE)
            .roundRectRadius(50)
            .closeOnTouch(false)
            .disableFocusAnimation()
            .build()
        // Final step; its close handler differs from the other five because it also reports the
        // end of the tour to the caller.
        manualCollectionShowCaseView = FancyShowCaseView.Builder(context)
            .focusOn(collectionOverlayTriple.first)
            .customView(collectionOverlayTriple.second, object : OnViewInflateListener {
                override fun onViewInflated(view: View) {
                    view.findViewById<AppCompatImageView>(collectionOverlayTriple.third)
                        .setOnClickListener {
                            manualCollectionShowCaseView?.hide()
                            // The listener fires only from here, so if an earlier overlay never
                            // gets its close image tapped, the caller is not told the tour ended.
                            listener.onDismiss()
                        }
                    view.findViewById<AppCompatTextView>(R.id.txtAppIntroTitle)
                        .setText(context.getString(R.string.collection))
                    view.findViewById<AppCompatTextView>(R.id.txtAppIntroMessage)
                        .setText(context.getString(R.string.app_intro_collection))
                    view.findViewById<AppCompatImageView>(R.id.introOverlayNext)
                        .setImageResource(R.drawable.ic_intro_done)
                }
            })
            .focusShape(FocusShape.CIRCLE)
            .roundRectRadius(50)
            .closeOnTouch(false)
            .disableFocusAnimation()
            .build()
        // Every field is assigned at this point, so the queue receives six built overlays;
        // building it any earlier would add nulls.
        buildManualShowCaseQueue().show()

    }


    /**
     * The order of the add calls sets the tour order: create new signature, save, share, clear,
     * settings, then collection. Reordering them also changes which step shows the done icon last,
     * because that icon and the listener call belong to the collection overlay.
     */
    private fun buildManualShowCaseQueue(): FancyShowCaseQueue {
        return FancyShowCaseQueue().add(manualCreateNewSignatureShowCaseView)
            .add(manualSaveShowCaseView)
            .add(manualShareShowCaseView)
            .add(manualClearShowCaseView)
            .add(manualSettingsShowCaseView)
            .add(manualCollectionShowCaseView)
    }
}
