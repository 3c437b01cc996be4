/*
 * Stand-in for the code-scanner library (com.budiyev.android.codescanner; no registry here serves
 * it). The scanner is a camera device: this keeps its settings and callbacks and whether the
 * preview runs (startPreview takes the camera, releaseResources lets it go), and decodes nothing
 * by itself; the host hands a decoded code to decodeCallback.
 */
package com.budiyev.android.codescanner

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result

class CodeScannerView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)

enum class AutoFocusMode { SAFE }

enum class ScanMode { SINGLE }

fun interface DecodeCallback {
    fun onDecoded(result: Result)
}

fun interface ErrorCallback {
    fun onError(error: Throwable)
}

class CodeScanner(val context: Context, val scannerView: CodeScannerView) {
    var camera = CAMERA_BACK
    var formats: List<BarcodeFormat> = ALL_FORMATS
    var autoFocusMode = AutoFocusMode.SAFE
    var scanMode = ScanMode.SINGLE
    var isAutoFocusEnabled = true
    var isFlashEnabled = false
    var decodeCallback: DecodeCallback? = null
    var errorCallback: ErrorCallback? = null
    var isPreviewActive = false
        private set

    fun startPreview() {
        isPreviewActive = true
    }

    fun releaseResources() {
        isPreviewActive = false
    }

    companion object {
        const val CAMERA_BACK = -1
        val ALL_FORMATS: List<BarcodeFormat> = BarcodeFormat.values().toList()
    }
}
