/*
 * Shows the privacy policy page inside a WebView, under a toolbar with an up arrow that closes the
 * screen. A banner ad is requested each time the screen resumes.
 */
package com.torvatix.signaturecreatorlite.activities

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.webkit.WebView

import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.torvatix.signaturecreatorlite.R

class PrivacyPolicyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_policy)

        // Toolbar
        val mToolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(mToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val privacyPolicyWebView = findViewById<WebView>(R.id.privacyPolicyWebView)
        privacyPolicyWebView.loadUrl(getString(R.string.privacy_policy_url))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up arrow arrives as android.R.id.home. It simply finishes this
            // activity rather than navigating to a parent.
            android.R.id.home ->{
                finish()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * A new ad request is sent on every resume, so returning to this screen reloads the banner.
     */
    override fun onResume() {
        super.onResume()
        loadAd()
    }

    private fun loadAd() {
        val extras = Bundle()
        // This AdMob network extra limits served ads to the G content rating, meaning general
        // audiences.
        extras.putString("max_ad_content_rating", "G")
        val adRequest = AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                .build()
        val adView = findViewById<AdView>(R.id.adView)
        adView.loadAd(adRequest)
    }
}
