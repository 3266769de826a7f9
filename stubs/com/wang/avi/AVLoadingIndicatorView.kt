/*
 * Stand-in for the AVLoadingIndicatorView library, which no registry serves: a loading indicator
 * that draws a turning arc for as long as it is shown.
 */
package com.wang.avi

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View

class AVLoadingIndicatorView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeWidth = 4 * resources.displayMetrics.density
        color = Color.WHITE
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val inset = paint.strokeWidth
        val start = SystemClock.uptimeMillis() % 1000 * 360f / 1000
        canvas.drawArc(inset, inset, width - inset, height - inset, start, 270f, false, paint)
        if (isShown) postInvalidateOnAnimation()
    }
}
