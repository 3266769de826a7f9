/*
 * Checks the collection tab, the single-signature screen and the adapter's row titles against real
 * PNG files written into this test's signature folder, with native graphics so bitmaps hold real
 * pixels. HomeActivity is driven through the shared helpers: tab clicks, main-looper idling and
 * waitFor, which polls while the listing runs off the main thread. Row titles and the single
 * view's toolbar title both come from the file name, and each click is checked through the intent
 * or toast it leaves behind. The last test holds the listing back with a latch to show that the
 * main thread keeps going, and that leaving mid-listing still ends with the dialog hidden.
 */
package com.torvatix.signaturecreatorlite

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.torvatix.signaturecreatorlite.activities.HomeActivity
import com.torvatix.signaturecreatorlite.activities.SingleSignatureViewActivity
import com.torvatix.signaturecreatorlite.adapters.SignatureCollectionAdapter
import com.torvatix.signaturecreatorlite.utils.Constant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CollectionTest {

    /**
     * Writes a 4 by 4 ARGB PNG under the given name, creating the folder first; signatureDir also
     * empties the provider's root cache, so each call lands in this test's storage.
     */
    private fun saved(name: String) = File(signatureDir().apply { mkdirs() }, name).apply {
        outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * Idles 100 ms first so the adapter's rows are laid out, then returns only the children the
     * RecyclerView has attached, not the adapter's item count.
     */
    private fun rows(home: HomeActivity): List<View> {
        idle(100)
        val list = home.findViewById<RecyclerView>(R.id.collectionRecyclerView)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** Shows the tab and waits until its progress dialog goes, once the files are listed. */
    private fun showCollection(home: HomeActivity) {
        tab(home, R.id.navigation_collection)
        // The latest dialog is taken to be the progress dialog the tab opened, so a dialog opened
        // after it would be checked instead.
        waitFor { !ShadowDialog.getLatestDialog().isShowing }
    }

    private fun title(row: View) = row.findViewById<TextView>(R.id.txtSignatureName).text.toString()

    /**
     * Builds the screen through its whole lifecycle with the path in the same extra that a row
     * click sets; the path need not exist, which the title and failed-delete checks rely on.
     */
    private fun single(path: String) = Robolectric.buildActivity(SingleSignatureViewActivity::class.java,
        Intent(app, SingleSignatureViewActivity::class.java).putExtra(Constant.INTENT_SINGLE_SIGNATURE_PATH, path)).setup().get()

    @Test
    fun listsTheSavedSignaturesEachTimeTheTabShows() {
        val home = home()
        showCollection(home)
        // On an empty folder the empty view shows and no rows are attached.
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.txtEmptyView).visibility)
        assertEquals(0, rows(home).size)

        // The files are written after the first listing, so rows only appear if leaving the tab
        // and showing it again lists the folder anew.
        val mine = saved("Mine.torvaTixSignatureCreatorLite_1.png")
        saved("Yours.torvaTixSignatureCreatorLite_2.png")
        tab(home, R.id.navigation_settings)
        showCollection(home)
        assertEquals(View.GONE, home.findViewById<View>(R.id.txtEmptyView).visibility)
        // Sorted, so the check does not depend on the order the listing returns.
        assertEquals(listOf("Mine", "Yours"), rows(home).map { title(it) }.sorted())
        // A bound row has a drawable, so the thumbnail was loaded from the PNG.
        assertNotNull(rows(home)[0].findViewById<ImageView>(R.id.imageViewPhotoAdapter).drawable)

        // The click starts the single view with the file's absolute path, read from the intent
        // Robolectric records rather than from a running activity.
        rows(home).first { title(it) == "Mine" }.performClick()
        val opened = shadowOf(home).nextStartedActivity
        assertEquals(SingleSignatureViewActivity::class.java.name, opened.component!!.className)
        assertEquals(mine.absolutePath, opened.getStringExtra(Constant.INTENT_SINGLE_SIGNATURE_PATH))
    }

    @Test
    fun singleViewShowsSharesAndDeletes() {
        val file = saved("Mine.torvaTixSignatureCreatorLite_1.png")
        val view = single(file.path)
        // The title is the part of the name before the marker:
        // "Mine.torvaTixSignatureCreatorLite_1.png" gives "Mine".
        assertEquals("Mine", view.supportActionBar!!.title)
        assertNotNull(view.findViewById<ImageView>(R.id.singleSignatureView).drawable)

        shadowOf(view).clickMenuItem(R.id.menuShare)
        val send = chosen(view)
        assertEquals(Intent.ACTION_SEND, send.action)
        // Share sends a content URI, not a file path.
        assertEquals("content", send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.scheme)

        shadowOf(view).clickMenuItem(R.id.menuDelete)
        // Delete removes the file, toasts and closes the screen.
        assertFalse(file.exists())
        assertEquals("Signature deleted", ShadowToast.getTextOfLatestToast())
        assertTrue(view.isFinishing)

        // A new screen for the now-deleted path hits the failure toast, since there is no file
        // left to delete.
        shadowOf(single(file.path)).clickMenuItem(R.id.menuDelete)
        assertEquals("Failed to delete the signature", ShadowToast.getTextOfLatestToast())

        val up = single(file.path)
        shadowOf(up).clickMenuItem(android.R.id.home)
        assertTrue(up.isFinishing)
    }

    @Test
    fun titlesComeFromTheFileNameBeforeTheMarker() {
        // Built but not set up: it only serves as the adapter's context, so no lifecycle runs.
        val activity = Robolectric.buildActivity(SingleSignatureViewActivity::class.java).get()
        val adapter = SignatureCollectionAdapter(activity)
        // Each call makes a fresh holder in a throwaway parent and binds a path under a folder
        // that does not exist, so only the name matters.
        val rowTitle = { name: String ->
            val holder = adapter.onCreateViewHolder(FrameLayout(activity), 0)
            holder.bindItems("/x/$name")
            title(holder.itemView)
        }
        assertEquals("Mine", rowTitle("Mine.torvaTixSignatureCreatorLite_1.png"))
        // Nothing before the marker, or no marker at all, gives an empty row title, while the
        // single view falls back to "View" for both.
        assertEquals("", rowTitle(".torvaTixSignatureCreatorLite_1.png"))
        assertEquals("", rowTitle("photo.png"))

        assertEquals("Mine", single("/x/Mine.torvaTixSignatureCreatorLite_1.png").supportActionBar!!.title)
        assertEquals("View", single("/x/.torvaTixSignatureCreatorLite_1.png").supportActionBar!!.title)
        assertEquals("View", single("/x/photo.png").supportActionBar!!.title)
    }

    @Test
    fun listingKeepsTheScreenFreeAndEndsSafelyAfterLeaving() {
        val listing = CountDownLatch(1)
        // Each AsyncTask gets its own thread that first waits on the latch, so the listing stays
        // blocked until countDown; the 5 s cap keeps the test from hanging if countDown is never
        // reached.
        ShadowPausedAsyncTask.overrideExecutor { task -> thread { listing.await(5, TimeUnit.SECONDS); task.run() } }
        saved("Mine.torvaTixSignatureCreatorLite_1.png")
        val controller = homeController()
        tab(controller.get(), R.id.navigation_collection)
        assertEquals(0, rows(controller.get()).size) // the main thread goes on while the files are listed
        // Releases the listing; waitFor then idles the looper until its result arrives and the
        // dialog is dismissed.
        listing.countDown()
        waitFor { !ShadowDialog.getLatestDialog().isShowing }
        assertEquals(1, rows(controller.get()).size)

        tab(controller.get(), R.id.navigation_settings)
        // Clicks the item directly instead of through tab, which would idle 1 s, so the activity
        // is torn down before the queued work runs.
        controller.get().findViewById<View>(R.id.navigation_collection).performClick()
        controller.pause().stop().destroy() // within the second before the listing starts
        // Idling a full second after destroy lets the pending listing run against the destroyed
        // activity; the test passes only if nothing throws and the dialog ends hidden.
        idle(1000)
        waitFor { !ShadowDialog.getLatestDialog().isShowing }
    }
}
