package com.ixtarix.mmh_obstetrician.data

import android.content.Context

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.ixtarix.mmh_obstetrician.R

/**
 * Sets up the BMI line chart: week labels on the x axis, the BMI range on the y axis and the
 * points of the line.
 */
class LineChartData(private val lineChart: LineChart, private val context: Context) {

    // Label i belongs to the entry whose x is i.
    fun initX(labels: ArrayList<String>) {
        lineChart.xAxis.valueFormatter = IndexAxisValueFormatter(labels)
    }

    fun initY(min: Float, max: Float) {
        lineChart.axisLeft.axisMinimum = min
        lineChart.axisLeft.axisMaximum = max
    }

    fun initDataSet(entries: ArrayList<Entry>) {
        val dataSet = LineDataSet(entries, "BMI")
        dataSet.color = context.resources.getColor(R.color.color_ce596c)
        lineChart.data = LineData(dataSet)
        lineChart.invalidate()
    }
}
