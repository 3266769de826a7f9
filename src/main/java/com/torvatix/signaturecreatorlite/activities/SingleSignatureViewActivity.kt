/*
 * Shows one saved signature image whose file path arrives as an intent extra, titles the toolbar
 * from that file's name, and offers share and delete from the options menu. onCreate reads the
 * path to load the image and derive the title, while the share and delete handlers read the same
 * extra again rather than keeping it in a field. A banner ad is requested again on every onResume.
 */
package com.torvatix.signaturecreatorlite.activities

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView
import android.widget.Toast
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.torvatix.signaturecreatorlite.R
import com.torvatix.signaturecreatorlite.utils.Constant
import com.torvatix.signaturecreatorlite.utils.shareFile
import java.io.File

class SingleSignatureViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_signature_view)

        val mToolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(mToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val signaturePath = intent.getStringExtra(Constant.INTENT_SINGLE_SIGNATURE_PATH)
        findViewById<ImageView>(R.id.singleSignatureView).setImageDrawable(Drawable.createFromPath(signaturePath))

        try {
            val fileName = signaturePath.substring(signaturePath.lastIndexOf('/')+1, signaturePath.length)
            var title = ""
            if (fileName.contains("torvaTixSignatureCreatorLite_")) {
                // The split pattern's leading dot is a regex wildcard, so any one character before
                // the marker is consumed; for "Mine.torvaTixSignatureCreatorLite_1.png" the pieces
                // are ["Mine", "1.png"].
                val list =
                    fileName.split(Regex(".torvaTixSignatureCreatorLite_"))
                val index =
                    list.indexOfLast { it.isNotEmpty() }
                // take(index + 1) drops trailing empty pieces; if every piece is empty, index is
                // -1, the list is empty and [0] throws, so the catch sets the default title.
                val filteredList =
                    list.take(index + 1)
                title = filteredList[0]
            }
            // A name such as "_torvaTixSignatureCreatorLite_1.png" splits to ["", "1.png"], which
            // gives an empty title and this fallback.
            if (title.isEmpty()) {
                title = getString(R.string.view)
            }
            supportActionBar?.title = title
        } catch (e: Exception) {
            supportActionBar?.title = getString(R.string.view)
            e.printStackTrace()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_single_signature_view, menu)
        return true
    }

    override fun onResume() {
        super.onResume()
        loadAd()
    }

    /**
     * Each resume sends a fresh request, and the extras bundle tells the AdMob adapter to limit
     * ads to the G content rating.
     */
    private fun loadAd() {
        val extras = Bundle()
        extras.putString("max_ad_content_rating", "G")

        val adRequest: AdRequest = AdRequest.Builder()
            .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
            .build()

        findViewById<AdView>(R.id.adView).loadAd(adRequest)
    }

    /**
     * Every branch falls through to super, whose result is returned even for items handled here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            R.id.menuDelete -> deleteSignature()
            R.id.menuShare -> shareSignature()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun shareSignature() {
        val signaturePath = intent.getStringExtra(Constant.INTENT_SINGLE_SIGNATURE_PATH)
        shareFile(this, signaturePath)
    }

    /**
     * finish runs whether or not the delete worked, so the user always leaves this screen after
     * the toast.
     */
    private fun deleteSignature() {
        val signaturePath = intent.getStringExtra(Constant.INTENT_SINGLE_SIGNATURE_PATH)
        val file = File(signaturePath)
        if (file.delete()) {
            Toast.makeText(this, getString(R.string.signature_deleted), Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this, getString(R.string.failed_to_delete_signature), Toast.LENGTH_SHORT).show()
        }
        finish()
    }
}
