/*
 * Shows a one-button confirm alert; each call builds and shows a new AlertDialog, so nothing is
 * kept between calls.
 */
package com.ixtarix.mmh_obstetrician.Dialog

import android.app.AlertDialog
import android.content.Context

import com.ixtarix.mmh_obstetrician.R

class BaseDialog {
    /**
     * Not cancelable: back press and outside taps are ignored, so the confirm button is the only
     * way to close it.
     */
    fun showAlertDialog(context: Context, message: String) {

        val dialog = AlertDialog.Builder(context)
        dialog.setMessage(message)
            .setPositiveButton(R.string.confirm) { dialog, id ->
            }
            .setCancelable(false)
        dialog.create().show()
    }

    /**
     * Adds a title and stays cancelable, so back press or an outside tap also closes it.
     */
    fun showAlertDialog(context: Context, title: String, message: String) {

        val dialog = AlertDialog.Builder(context)
        dialog.setMessage(message)
            .setTitle(title)
            .setPositiveButton(R.string.confirm) { dialog, id ->
            }
            .setCancelable(true)
        dialog.create().show()
    }
}
