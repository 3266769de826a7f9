/*
 * Draws real strokes on the SignaturePad in HomeActivity with native graphics, then checks pixels,
 * the default background, saving, a failed save and sharing. Touch events go straight to the pad,
 * pixels are read by drawing the view into a bitmap, and save and share are answered through the
 * title dialog, then awaited with waitFor since the writing happens off the main thread. Saved
 * files are read back from this test's signature folder.
 */
package com.torvatix.signaturecreatorlite

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.support.v7.app.AlertDialog
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.torvatix.signaturecreatorlite.activities.HomeActivity
import com.torvatix.signaturecreatorlite.activities.SingleSignatureViewActivity
import com.torvatix.signaturecreatorlite.utils.Constant
import com.torvatix.signaturecreatorlite.utils.PreferenceHelper
import com.williamww.silkysignature.views.SignaturePad
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SignaturePadTest {

    private fun pad(home: HomeActivity) = home.findViewById<SignaturePad>(R.id.drawingView)

    /** A finger stroke from x 20 to 200 along y. */
    private fun stroke(pad: View, y: Float) {
        // Down at x 20, a move every 20 px from 40 to 200, then up at 200, all at one y and at
        // time 0, so the line passes x 100 where the pixel checks sample.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20f, y, 0))
        for (x in 40..200 step 20) pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x.toFloat(), y, 0))
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 200f, y, 0))
    }

    /**
     * Draws the view's current state, background included, into a bitmap of its laid-out size.
     */
    private fun pixels(view: View) =
        Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }

    /** Draws two strokes, then answers the title dialog of the menu item. */
    private fun drawAndAnswer(home: HomeActivity, menuItem: Int, title: String) {
        stroke(pad(home), 50f)
        stroke(pad(home), 100f)
        shadowOf(home).clickMenuItem(menuItem)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Finds the first EditText in the dialog's view tree and types the title before pressing
        // OK.
        find(dialog.window!!.decorView, EditText::class.java)!!.setText(title)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun drawsInThePenColourOverColourOneAloneAndClears() {
        PreferenceHelper.setSPInt(app, PreferenceHelper.SP_PEN_TEXT_COLOR, Color.RED)
        PreferenceHelper.setSPInt(app, PreferenceHelper.SP_BG_COLOR_1, Color.YELLOW)
        // False picks the flat background of colour one alone instead of the gradient.
        PreferenceHelper.setSPBoolean(app, PreferenceHelper.SP_BACKGROUND_COLOR_TYPE, false)
        val home = home()
        stroke(pad(home), 50f)
        stroke(pad(home), 100f)
        val drawn = pixels(pad(home))
        // Both stroke rows at y 50 and 100 are red, while y 75 between them stays yellow, so the
        // strokes do not spread that far.
        assertEquals(Color.RED, drawn.getPixel(100, 50))
        assertEquals(Color.RED, drawn.getPixel(100, 100))
        assertEquals(Color.YELLOW, drawn.getPixel(100, 75))

        shadowOf(home).clickMenuItem(R.id.menuClear)
        // Clear removes the strokes and leaves the yellow background.
        assertEquals(Color.YELLOW, pixels(pad(home)).getPixel(100, 50))
    }

    @Test
    fun backgroundIsAGradientOfColoursOneAndTwoByDefault() {
        val pad = pad(home())
        // With nothing stored, both colours come from resources and the pen is black.
        val colors = intArrayOf(app.getColor(R.color.default_bg_color_1), app.getColor(R.color.default_bg_color_2))
        assertArrayEquals(colors, (pad.background as GradientDrawable).colors)
        assertEquals(Color.BLACK, pad.penColor)
    }

    @Test
    fun saveWritesTheImageAndOffersToViewIt() {
        PreferenceHelper.setSPInt(app, PreferenceHelper.SP_PEN_TEXT_COLOR, Color.BLUE)
        val home = home()
        drawAndAnswer(home, R.id.menuSave, "Mine")
        // The snackbar action only appears once the save has finished.
        waitFor { home.findViewById<View>(android.support.design.R.id.snackbar_action) != null }

        val file = signatureDir().listFiles()!!.single()
        // The name is the title, the marker, then digits, dots, dashes or underscores, then
        // ".png"; the file name is the failure message.
        assertTrue(file.name, file.name.matches(Regex("Mine\\.torvaTixSignatureCreatorLite_[-_0-9.]+\\.png")))
        val pixel = BitmapFactory.decodeFile(file.path).getPixel(100, 50)
        // Checked with bounds on each channel rather than equality with Color.BLUE; the hex value
        // is the failure message.
        assertTrue(Integer.toHexString(pixel), Color.blue(pixel) > 200 && Color.red(pixel) < 60 && Color.green(pixel) < 60)

        assertEquals("Signature saved", home.findViewById<TextView>(android.support.design.R.id.snackbar_text).text.toString())
        home.findViewById<View>(android.support.design.R.id.snackbar_action).performClick()
        val view = shadowOf(home).nextStartedActivity
        assertEquals(SingleSignatureViewActivity::class.java.name, view.component!!.className)
        assertEquals(file.absolutePath, view.getStringExtra(Constant.INTENT_SINGLE_SIGNATURE_PATH))
    }

    @Test
    fun aFailedSaveSaysSoAndTakesTheProgressAway() {
        val home = home()
        drawAndAnswer(home, R.id.menuSave, "1/2") // no folder "1" to write into
        // The snackbar text appears once the failed write has been reported.
        waitFor { home.findViewById<View>(android.support.design.R.id.snackbar_text) != null }
        assertEquals("Signature not saved", home.findViewById<TextView>(android.support.design.R.id.snackbar_text).text.toString())
        // The progress dialog is dismissed on failure as well.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun shareSavesAndSendsTheImageThroughTheProvider() {
        // Called before home so the provider cache is emptied before the share builds its URI.
        val dir = signatureDir()
        val home = home()
        // An empty title gives a file name that starts with the marker, as checked below.
        drawAndAnswer(home, R.id.menuShare, "")
        waitFor { shadowOf(home).peekNextStartedActivity() != null }

        val send = chosen(home)
        assertEquals(Intent.ACTION_SEND, send.action)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", uri.scheme)
        assertEquals("com.torvatix.signaturecreatorlite.provider", uri.authority)
        val file = dir.listFiles()!!.single()
        assertTrue(file.name.startsWith(".torvaTixSignatureCreatorLite_"))
        // The URI's last segment is the saved file's name.
        assertEquals(file.name, uri.lastPathSegment)
    }
}
