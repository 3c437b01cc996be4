/*
 * Stand-in for MPAndroidChart's IndexAxisValueFormatter (no registry here serves that library):
 * the label of x value i is the i-th of the given values.
 */
package com.github.mikephil.charting.formatter

class IndexAxisValueFormatter(val values: List<String>) {
    fun getFormattedValue(value: Float): String = values.getOrElse(value.toInt()) { "" }
}
