/*
 * Stand-in for MPAndroidChart's LineChart (no registry here serves that library): it keeps the
 * axes and the data it is given and draws the line with the x labels.
 */
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.LineData

/**
 * Plots the points joined in order, with x labels; y scales to axisLeft's range, 0 to 100 unless
 * set, whereas MPAndroidChart fits an unset y axis to the data.
 */
class LineChart(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    val xAxis = XAxis()
    val axisLeft = YAxis()
    var data: LineData? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun onDraw(canvas: Canvas) {
        val entries = data?.dataSet?.entries ?: return
        if (entries.isEmpty()) return
        val pad = 40f
        val maxX = maxOf(entries.maxOf { it.x }, 1f)
        val range = axisLeft.axisMaximum - axisLeft.axisMinimum
        fun px(x: Float) = pad + x / maxX * (width - 2 * pad)
        fun py(y: Float) = height - pad - (y - axisLeft.axisMinimum) / range * (height - 2 * pad)
        paint.color = data!!.dataSet.color
        paint.strokeWidth = 4f
        paint.textSize = 24f
        for (i in entries.indices) {
            val e = entries[i]
            canvas.drawCircle(px(e.x), py(e.y), 6f, paint)
            if (i > 0) canvas.drawLine(px(entries[i - 1].x), py(entries[i - 1].y), px(e.x), py(e.y), paint)
            canvas.drawText(xAxis.valueFormatter?.getFormattedValue(e.x) ?: "", px(e.x) - 12f, height - 8f, paint)
        }
    }
}
