/*
 * Displays the saved signatures in a two-column grid with a banner ad, and reloads the list
 * whenever the fragment becomes visible. onViewCreated sets up the grid and its adapter once.
 * onResume and onHiddenChanged both lead to fetchAllPhotos, whose FetchSignaturesTask callback
 * replaces the adapter's contents and toggles the empty-state text. The adapter field is the only
 * state shared between setup and that callback, so setup has to run before any fetch delivers
 * results.
 */
package com.torvatix.signaturecreatorlite.fragments

import android.app.Fragment
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.torvatix.signaturecreatorlite.R
import com.torvatix.signaturecreatorlite.adapters.SignatureCollectionAdapter
import com.torvatix.signaturecreatorlite.customview.CustomSpaceItemDecoration
import com.torvatix.signaturecreatorlite.utils.CustomProgressbar
import com.torvatix.signaturecreatorlite.utils.FetchSignaturesTask
import kotlinx.android.synthetic.main.fragment_collection.view.*

class CollectionFragment : Fragment() {


    // Null until onViewCreated, and stays null if no activity is attached at that point. In that
    // case the callback's safe calls skip the grid and only update the empty-state text.
    private var signatureCollectionAdapter: SignatureCollectionAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(false)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_collection, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getView().collectionRecyclerView.layoutManager = GridLayoutManager(activity, 2)
        // Item changes do not alter the grid's own size, so RecyclerView can skip re-measuring
        // itself each time the list is replaced.
        getView().collectionRecyclerView.setHasFixedSize(true)
        getView().collectionRecyclerView.addItemDecoration(CustomSpaceItemDecoration(16))

        // The adapter is built from the host activity, so its list starts empty until the first
        // fetch completes.
        signatureCollectionAdapter = activity?.let { SignatureCollectionAdapter(it) }

        getView().collectionRecyclerView.adapter = signatureCollectionAdapter

    }

    // Shows the progress bar, then loads after a one-second delay. The task lists the files off
    // the main thread and hands the complete list back on it, where the adapter is updated.
    private fun fetchAllPhotos() {
        CustomProgressbar.showProgressBar(activity,false)

        val handler = Handler()
        handler.postDelayed({

            val signatureTask = FetchSignaturesTask { listImages ->
                signatureCollectionAdapter?.updateCollection(listImages)
                signatureCollectionAdapter?.notifyDataSetChanged()
                // The empty-state text shows only when the fetch returned no signatures, and is
                // hidden again once any exist. Nothing is shown once the view has been destroyed.
                getView()?.txtEmptyView?.visibility = if (listImages.isEmpty()) View.VISIBLE else View.GONE
            }
            signatureTask.execute()
        }, 1000L)
    }



    // Show and hide transactions do not trigger onResume, so this is where a fragment brought back
    // into view reloads its list. No ad is requested on this path.
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden){
            fetchAllPhotos()
        }
    }

    override fun onResume() {
        super.onResume()
        // A hidden fragment skips both loads and waits for onHiddenChanged(false).
        if (!isHidden) {
            loadAd()
            fetchAllPhotos()
        }
    }


    private fun loadAd() {
        val extras = Bundle()
        // Limits ads to the G maturity rating through the AdMob network extras.
        extras.putString("max_ad_content_rating", "G")

        val adRequest = AdRequest.Builder()
            .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
            .build()
        getView().adView.loadAd(adRequest)
    }

}
