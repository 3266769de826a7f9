/*
 * Stand-in for the fancyshowcase library, which no registry serves: a full-screen dimmed overlay
 * over the activity that leaves a circle around the focused view clear, and holds a custom layout.
 * Only the members that the app calls.
 */
package me.toptas.fancyshowcase

import android.app.Activity
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

class FancyShowCaseView private constructor(private val activity: Activity, private val builder: Builder) :
    FrameLayout(activity) {

    /** Set by FancyShowCaseQueue to show its next overlay. */
    internal var onHidden: (() -> Unit)? = null

    private val dimPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(200, 0, 0, 0) }

    init {
        tag = TAG
        setWillNotDraw(false)
        builder.layout?.let {
            val view = LayoutInflater.from(activity).inflate(it, this, false)
            addView(view)
            builder.inflateListener?.onViewInflated(view)
        }
    }

    /** Shows the overlay, unless another one already covers the activity. */
    fun show() {
        if (isVisible(activity)) return
        root(activity).addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    fun hide() {
        (parent as? ViewGroup)?.removeView(this)
        onHidden?.invoke()
    }

    override fun onDraw(canvas: Canvas) {
        val hole = Path()
        hole.fillType = Path.FillType.EVEN_ODD
        hole.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
        builder.focusView?.let {
            val own = IntArray(2).also { getLocationInWindow(it) }
            val at = IntArray(2).also { l -> it.getLocationInWindow(l) }
            val left = (at[0] - own[0]).toFloat()
            val top = (at[1] - own[1]).toFloat()
            val radius = Math.max(it.width, it.height) / 2f
            hole.addCircle(left + it.width / 2f, top + it.height / 2f, radius, Path.Direction.CW)
        }
        canvas.drawPath(hole, dimPaint)
    }

    /** Touches outside the custom layout's controls stay here; they close it only with closeOnTouch. */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (builder.closeOnTouch && event.actionMasked == MotionEvent.ACTION_UP) hide()
        return true
    }

    class Builder(private val activity: Activity) {
        internal var focusView: View? = null
        internal var layout: Int? = null
        internal var inflateListener: OnViewInflateListener? = null
        internal var closeOnTouch = true

        fun focusOn(view: View): Builder = apply { focusView = view }

        fun customView(layoutResource: Int, listener: OnViewInflateListener?): Builder =
            apply { layout = layoutResource; inflateListener = listener }

        /** CIRCLE, the one shape that the app asks for, is the only one drawn. */
        fun focusShape(focusShape: FocusShape): Builder = this

        /** Rounds rectangles only, so it has no effect on a circle. */
        fun roundRectRadius(radius: Int): Builder = this

        fun closeOnTouch(close: Boolean): Builder = apply { closeOnTouch = close }

        /** The stand-in never animates the focus, so there is nothing to turn off. */
        fun disableFocusAnimation(): Builder = this

        fun build(): FancyShowCaseView = FancyShowCaseView(activity, this)
    }

    companion object {
        private const val TAG = "FancyShowCaseView"

        private fun root(activity: Activity) = activity.window.decorView as ViewGroup

        fun isVisible(activity: Activity): Boolean = root(activity).findViewWithTag<View>(TAG) != null

        fun hideCurrent(activity: Activity) {
            (root(activity).findViewWithTag<View>(TAG) as? FancyShowCaseView)?.hide()
        }
    }
}
