/*
 * Stand-in for MPAndroidChart's axes (no registry here serves that library): they keep the label
 * formatter and the value range they are given.
 */
package com.github.mikephil.charting.components

import com.github.mikephil.charting.formatter.IndexAxisValueFormatter

class XAxis {
    var valueFormatter: IndexAxisValueFormatter? = null
}

class YAxis {
    var axisMinimum = 0f
    var axisMaximum = 100f
}
