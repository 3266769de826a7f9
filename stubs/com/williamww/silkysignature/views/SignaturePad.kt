/*
 * Stand-in for the SignaturePad of the silkysignature library, which no registry serves: a View
 * that draws finger strokes (down, move, up) as smooth lines in penColor over its own background;
 * clear() empties it.
 */
package com.williamww.silkysignature.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

class SignaturePad(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /** Colour of the strokes drawn from now on. */
    var penColor: Int = Color.BLACK

    private val strokes = ArrayList<Pair<Path, Int>>()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        strokeWidth = 4 * resources.displayMetrics.density
    }
    private var lastX = 0f
    private var lastY = 0f

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                parent?.requestDisallowInterceptTouchEvent(true)
                strokes.add(Pair(Path().apply { moveTo(x, y); lineTo(x, y) }, penColor))
            }
            // Each move curves through the last point towards the midpoint, which smooths the line.
            MotionEvent.ACTION_MOVE -> strokes.last().first.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2)
            MotionEvent.ACTION_UP -> strokes.last().first.lineTo(x, y)
            else -> return false
        }
        lastX = x
        lastY = y
        invalidate()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for ((path, color) in strokes) {
            paint.color = color
            canvas.drawPath(path, paint)
        }
    }

    fun clear() {
        strokes.clear()
        invalidate()
    }
}
