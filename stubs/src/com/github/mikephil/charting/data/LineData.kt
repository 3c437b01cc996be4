/*
 * Stand-in for MPAndroidChart's chart data (no registry here serves that library): a point, a
 * line's points with its label and colour, and the data a chart shows.
 */
package com.github.mikephil.charting.data

class Entry(val x: Float, val y: Float)

class LineDataSet(val entries: List<Entry>, val label: String) {
    var color = 0xFF000000.toInt()
}

class LineData(val dataSet: LineDataSet)
