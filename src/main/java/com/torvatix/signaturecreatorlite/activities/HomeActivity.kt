/*
 * Runs the main screen, where a bottom navigation bar switches between three fragments (new
 * signature, settings and collection) under one toolbar. All three fragments are created once in
 * onCreate and kept in fields. Each display method then shows one fragment and hides the others,
 * so switching tabs never recreates them. Back steps return to the new-signature tab before the
 * activity closes. While that tab is selected, a guided intro can run over the bottom bar and the
 * toolbar's menu actions, and a preference records when it has been dismissed.
 */
package com.torvatix.signaturecreatorlite.activities

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.BottomNavigationView
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.torvatix.signaturecreatorlite.R
import com.torvatix.signaturecreatorlite.fragments.CollectionFragment
import com.torvatix.signaturecreatorlite.fragments.SettingsFragment
import com.torvatix.signaturecreatorlite.fragments.SignatureFragment
import com.torvatix.signaturecreatorlite.utils.AppIntroOverlayHelper
import com.torvatix.signaturecreatorlite.utils.PreferenceHelper

import me.toptas.fancyshowcase.FancyShowCaseView

class HomeActivity : AppCompatActivity() {

    private lateinit var mToolbar: Toolbar

    private lateinit var signatureFragment: SignatureFragment
    private lateinit var settingsFragment: SettingsFragment
    private lateinit var collectionFragment: CollectionFragment

    /**
     * Returning true marks the tapped item as selected. Ids not matched here return false, so the
     * bar does not change its selection for them.
     */
    private val mOnNavigationItemSelectedListener = object : BottomNavigationView.OnNavigationItemSelectedListener {

        override fun onNavigationItemSelected(item: MenuItem): Boolean {
            var handled = true
            when (item.itemId) {
                R.id.navigation_create_new_signature -> {
                    displaySignatureFragment()
                }
                R.id.navigation_settings -> {
                    displaySettingsFragment()
                }
                R.id.navigation_collection -> {
                    displayCollectionFragment()
                }
                else -> handled = false
            }

            return handled
        }
    }

    /**
     * The fragments must be created before displaySignatureFragment runs, because every display
     * method reads all three fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The saved fragments are not restored, so that the new instances below are the only ones
        // in the container.
        super.onCreate(null)
        setContentView(R.layout.activity_home)

        // Toolbar
        mToolbar = findViewById(R.id.toolbar)
        setSupportActionBar(mToolbar)

        // Prepare Fragments
        signatureFragment = SignatureFragment()
        settingsFragment = SettingsFragment()
        collectionFragment = CollectionFragment()

        // Nothing has been added yet on first launch, so this adds the signature fragment and
        // skips both hide calls.
        displaySignatureFragment()

        // Listen to bottom navigation
        val navigation = findViewById<BottomNavigationView>(R.id.navigation)
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
    }

    /**
     * Shows the signature fragment, or adds it on first use, and hides whichever of the other two
     * are already added. Hiding only added fragments avoids acting on fragments that were never
     * attached. All steps go into one transaction, so the tab switch is committed as a single
     * change.
     */
    private fun displaySignatureFragment() {
        mToolbar.title = getString(R.string.new_signature)

        val ft = fragmentManager.beginTransaction()
        // This uses the framework fragmentManager. The three fragments must be framework fragments
        // for these calls to accept them.
        if (signatureFragment.isAdded) ft.show(signatureFragment) else ft.add(R.id.fragmentContainer, signatureFragment, SignatureFragment::class.java.simpleName)
        if (settingsFragment.isAdded) ft.hide(settingsFragment)
        if (collectionFragment.isAdded) ft.hide(collectionFragment)
        ft.commit()
    }

    private fun displaySettingsFragment() {
        mToolbar.title = getString(R.string.settings)

        val ft = fragmentManager.beginTransaction()
        if (settingsFragment.isAdded) ft.show(settingsFragment) else ft.add(R.id.fragmentContainer, settingsFragment, SignatureFragment::class.java.simpleName)
        if (signatureFragment.isAdded) ft.hide(signatureFragment)
        if (collectionFragment.isAdded) ft.hide(collectionFragment)
        ft.commit()
    }

    private fun displayCollectionFragment() {
        mToolbar.title = getString(R.string.collection)

        val ft = fragmentManager.beginTransaction()
        if (collectionFragment.isAdded) ft.show(collectionFragment) else ft.add(R.id.fragmentContainer, collectionFragment, SignatureFragment::class.java.simpleName)
        if (settingsFragment.isAdded) ft.hide(settingsFragment)
        if (signatureFragment.isAdded) ft.hide(signatureFragment)
        ft.commit()
    }

    /**
     * An open intro overlay takes the back press first. Otherwise, back from the settings or
     * collection tab clicks the new-signature item, which reaches the listener and displays that
     * fragment. Only on that tab does back fall through to the default, closing the activity.
     */
    override fun onBackPressed() {
        // Check if the showcase view is visible or not.
        if (FancyShowCaseView.isVisible(this)) {
            FancyShowCaseView.hideCurrent(this)
        } else {
            val currentNavigation = findViewById<BottomNavigationView>(R.id.navigation).selectedItemId
            if (currentNavigation == R.id.navigation_create_new_signature) {
                super.onBackPressed()
            } else {
                findViewById<BottomNavigationView>(R.id.navigation).findViewById<View>(R.id.navigation_create_new_signature).performClick()
            }
        }
    }

    /**
     * These views are assigned only inside the block posted from onPrepareOptionsMenu.
     * displayAppIntro reads them and is called only after they are set.
     */
    private lateinit var menuCreateNewSignatureView: View
    private lateinit var menuSettingView: View
    private lateinit var menuCollectionView: View
    private lateinit var menuSaveView: View
    private lateinit var menuShareView: View
    private lateinit var menuClearView: View

    /**
     * This runs each time the options menu is prepared while the new-signature tab is selected.
     * The posted block runs on a later pass of the main looper, after the toolbar has built its
     * menu item views, so they can be found by id.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {

        if (findViewById<BottomNavigationView>(R.id.navigation).selectedItemId == R.id.navigation_create_new_signature) {
            Handler().post {
                run {
                    menuCreateNewSignatureView = findViewById(R.id.navigation_create_new_signature)
                    menuSettingView = findViewById(R.id.navigation_settings)
                    menuCollectionView = findViewById(R.id.navigation_collection)

                    menuSaveView = findViewById(R.id.menuSave)
                    menuShareView = findViewById(R.id.menuShare)
                    menuClearView = findViewById(R.id.menuClear)

                    val manualSignatureAppIntroDone = PreferenceHelper.getSPBoolean(this@HomeActivity, PreferenceHelper.SP_INTRO_MANUAL_SIGNATURE, false)
                    val appIntroDisplayed = PreferenceHelper.getSPBoolean(this@HomeActivity, PreferenceHelper.SP_INTRO_APP, false)
                    // The intro runs when the app-intro flag is set, or when the manual-signature
                    // intro has not yet been marked done.
                    if (appIntroDisplayed || !manualSignatureAppIntroDone) {
                        displayAppIntro(this)
                    }
                }
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Pairs each target view with an overlay layout and the id of its next button. The six triples
     * are queued in order: new signature, save, share, clear, settings, collection. When the queue
     * is dismissed, the manual-signature intro flag is stored as true.
     */
    private fun displayAppIntro(context: Context) {
        val createNewSignatureOverlayTriple = Triple(menuCreateNewSignatureView, R.layout.intro_manual_signature_general, R.id.introOverlayNext)
        val saveOverlayTriple = Triple(menuSaveView, R.layout.intro_signature_options, R.id.introOverlayNext)
        val shareOverlayTriple = Triple(menuShareView, R.layout.intro_signature_options, R.id.introOverlayNext)
        val clearOverlayTriple = Triple(menuClearView, R.layout.intro_signature_options, R.id.introOverlayNext)
        val settingsOverlayTriple = Triple(menuSettingView, R.layout.intro_signature_options, R.id.introOverlayNext)
        val collectionOverlayTriple = Triple(menuCollectionView, R.layout.intro_signature_options, R.id.introOverlayNext)

        AppIntroOverlayHelper().manualShowCaseQueue(this, createNewSignatureOverlayTriple, saveOverlayTriple, shareOverlayTriple, clearOverlayTriple, settingsOverlayTriple, collectionOverlayTriple, object : AppIntroOverlayHelper.OnIntroOverlayDismissed {
            override fun onDismiss() {
                PreferenceHelper.setSPBoolean(context, PreferenceHelper.SP_INTRO_MANUAL_SIGNATURE, true)
            }
        })

    }
}
