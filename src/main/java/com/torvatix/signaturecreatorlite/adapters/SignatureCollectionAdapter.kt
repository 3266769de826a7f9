/*
 * Lists saved signatures by file path, showing each image with a title taken from its file name.
 * The host passes new paths to updateCollection, which redraws the whole list, and each bound row
 * opens SingleSignatureViewActivity for its own path when tapped.
 */
package com.torvatix.signaturecreatorlite.adapters

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.torvatix.signaturecreatorlite.R
import com.torvatix.signaturecreatorlite.activities.SingleSignatureViewActivity
import com.torvatix.signaturecreatorlite.utils.Constant

class SignatureCollectionAdapter(val activity: Activity) : RecyclerView.Adapter<SignatureCollectionAdapter.UserViewHolder>() {

    private var signaturesList: List<String> = ArrayList()

    /**
     * Keeps the given list as is and refreshes every row, since no finer change notice is sent.
     */
    fun updateCollection(signatures: List<String>) {
        this.signaturesList = signatures
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        holder.bindItems(signaturesList[position])
    }

    override fun getItemCount(): Int {
        return signaturesList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_collection, parent, false)
        return UserViewHolder(v, activity)
    }

    class UserViewHolder(itemView: View, val activity: Activity) : RecyclerView.ViewHolder(itemView) {

        /**
         * The contains check looks for a literal dot before the marker, while the split pattern's
         * dot matches any character; for "Mine.torvaTixSignatureCreatorLite_1.png" the pieces are
         * ["Mine", "1.png"] and the title is "Mine". Unlike the single view, an empty title stays
         * blank.
         */
        fun bindItems(signaturePath: String) {
            val fileName = signaturePath.substring(signaturePath.lastIndexOf('/')+1, signaturePath.length)
            try {
                val title = if (fileName.contains(".torvaTixSignatureCreatorLite_")) {
                    fileName.split(Regex(".torvaTixSignatureCreatorLite_"))
                        .take(fileName.split(Regex(".torvaTixSignatureCreatorLite_"))
                            .indexOfLast { it.isNotEmpty() }+1)[0]
                } else {
                    ""
                }
                itemView.findViewById<TextView>(R.id.txtSignatureName).text = title
            } catch (e: Exception) {
                itemView.findViewById<TextView>(R.id.txtSignatureName).text = ""
                e.printStackTrace()
            }
            itemView.findViewById<ImageView>(R.id.imageViewPhotoAdapter).setImageDrawable(Drawable.createFromPath(signaturePath))

            // Each bind replaces the listener, so a recycled row opens the path it currently
            // shows.
            itemView.setOnClickListener {
                activity.startActivity(Intent(activity, SingleSignatureViewActivity::class.java).putExtra(Constant.INTENT_SINGLE_SIGNATURE_PATH, signaturePath))
            }
        }
    }
}
