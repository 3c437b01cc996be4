/*
 * Scans a barcode or QR code with the rear camera and checks it against the hospital web API,
 * opening Register on success and an error dialog otherwise. onCreate binds the views, loads the
 * stored UserData, points the back controls at Login and checks camera permission before starting
 * the CodeScanner. A decoded result is passed on the main thread to callapi, which sends a JSON
 * request on a background thread. That thread reports the outcome as a numeric code to a
 * main-thread Handler, which hides the progress views and acts on the code; the worker and the
 * Handler share the result and message values.
 */
package com.ixtarix.mmh_obstetrician.AppCompatActivity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.budiyev.android.codescanner.AutoFocusMode
import com.budiyev.android.codescanner.CodeScanner
import com.budiyev.android.codescanner.CodeScannerView
import com.budiyev.android.codescanner.DecodeCallback
import com.budiyev.android.codescanner.ErrorCallback
import com.budiyev.android.codescanner.ScanMode
import com.ixtarix.mmh_obstetrician.Dialog.BaseDialog
import com.ixtarix.mmh_obstetrician.OkhttpConnect.BaseOKhttpConnect
import com.ixtarix.mmh_obstetrician.R
import com.ixtarix.mmh_obstetrician.data.SharedPreferencesData
import com.ixtarix.mmh_obstetrician.data.UserData

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.json.JSONObject

class QRScan: AppCompatActivity(), View.OnClickListener{
    lateinit var back: ImageView
    lateinit var back_layout: LinearLayout
    lateinit var progressBarView: View
    lateinit var progressBar: ProgressBar
    lateinit var basedialog: BaseDialog
    lateinit var sharedPreferencesData: SharedPreferencesData
    private var userData: UserData = UserData()
    var result: String = ""
    lateinit var baseokhttpconnect: BaseOKhttpConnect
    lateinit var scannerView: CodeScannerView
    lateinit var codeScanner: CodeScanner
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try{
            setContentView(R.layout.qrscan)
            findViewById()
            setOnclick()
            setQRScan()
        }
        catch (e: Exception){
            Log.i("EE","E = "+e)
        }
    }
    /**
     * Besides binding views, this creates the helper objects and takes the first element returned
     * by SharedPreferencesData.readData as the user.
     */
    fun findViewById(){
        back = findViewById(R.id.back)
        scannerView = findViewById(R.id.scanner_view)
        back_layout = findViewById(R.id.back_layout)
        progressBarView = findViewById(R.id.progressBarView)
        progressBar = findViewById(R.id.progressBar)

        sharedPreferencesData = SharedPreferencesData()
        baseokhttpconnect = BaseOKhttpConnect()
        basedialog = BaseDialog()
        userData = sharedPreferencesData.readData(this).get(0)
    }
    fun setOnclick(){
        back.setOnClickListener(this)
        back_layout.setOnClickListener(this)
    }
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back -> {
                val Login = Intent(this@QRScan, Login::class.java)
                startActivity(Login)
                finish()
            }
            R.id.back_layout -> {
                val Login = Intent(this@QRScan, Login::class.java)
                startActivity(Login)
                finish()
            }
        }
    }
    /**
     * Scanning starts at once when camera permission is already granted. When permission is
     * denied, the system prompt is shown under request code 123, and onRequestPermissionsResult
     * starts the scanner once the user grants it.
     */
    fun setQRScan(){
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_DENIED
        ) {
            ActivityCompat.requestPermissions(
                this, arrayOf(Manifest.permission.CAMERA),
                123
            )
        } else {
            startScanning()
        }

    }
    // The camera is let go while the screen is paused and taken back when it resumes.
    override fun onResume() {
        super.onResume()
        if (::codeScanner.isInitialized) codeScanner.startPreview()
    }
    override fun onPause() {
        if (::codeScanner.isInitialized) codeScanner.releaseResources()
        super.onPause()
    }
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 123 && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            startScanning()
        }
    }
    /**
     * Configures the scanner for the rear camera, every supported code format and single-shot
     * mode, in which decoding stops after one result.
     */
    private fun startScanning() {
        codeScanner = CodeScanner(this, scannerView)
        codeScanner.camera = CodeScanner.CAMERA_BACK
        codeScanner.formats = CodeScanner.ALL_FORMATS

        codeScanner.autoFocusMode = AutoFocusMode.SAFE
        codeScanner.scanMode = ScanMode.SINGLE
        codeScanner.isAutoFocusEnabled = true
        codeScanner.isFlashEnabled = false


        codeScanner.startPreview()

        // callapi is posted with runOnUiThread because it changes view visibility and creates its
        // Handler on the calling thread's Looper, which must be the main one for the Handler to
        // update views.
        codeScanner.decodeCallback = DecodeCallback {
            runOnUiThread {
                callapi(it.text.toString())
            }
        }

        codeScanner.errorCallback = ErrorCallback {
            runOnUiThread {
                Toast.makeText(this, "相機初始化錯誤: ${it.message}", Toast.LENGTH_LONG).show()
            }
        }

        // In SINGLE mode the preview pauses after a decode, so tapping the scanner view restarts
        // it for another attempt.
        scannerView.setOnClickListener {
            codeScanner.startPreview()
        }

    }
    /**
     * Shows the progress overlay and posts the scanned text to QrcodeVerify on a worker thread,
     * together with the user's hospital id and the DB string resource. The Handler then hides the
     * overlay and acts on the result code. For a scan "ABC" the body is
     * {"HOSPID":<hosp>,"DB":<db>,"QRCODE":"ABC"}.
     */
    fun callapi(QRMessage: String){
        try{
            progressBarView.visibility = View.VISIBLE
            progressBar.visibility = View.VISIBLE
            var message = ""
            var url = baseokhttpconnect.getapiurl(this, "DMZOBSGYN_WEBAPIA651/api/QrcodeVerify")

            val jsonObject = JSONObject()
            jsonObject.put("HOSPID", userData.hosp.toString())
            jsonObject.put("DB", resources.getString(R.string.db))
            jsonObject.put("QRCODE", QRMessage)
            Log.i("okhttp","jsonObject = "+jsonObject)
            val JSON = "application/json; charset=utf-8".toMediaTypeOrNull()
            val body: RequestBody = RequestBody.create(JSON!!, jsonObject.toString())
            // 1: verified, 2: rejected with server message, 3: no network, 4: unexpected reply, 5: request failed
            val handler = Handler(Handler.Callback {
                progressBarView.visibility = View.GONE
                progressBar.visibility = View.GONE

                when(it.what) {
                    1 -> {
                        val login = Intent(this, Register::class.java)
                        startActivity(login)
                        finish()
                    }
                    2 -> {
                        val error = resources.getString(R.string.error_data_title)
                        basedialog.showAlertDialog(this, error, message)
                    }
                    3 -> {
                        val error = resources.getString(R.string.error_wifi_title)
                        val wifi_error_message = resources.getString(R.string.wifi_error_message)
                        basedialog.showAlertDialog(this, error, wifi_error_message)
                    }
                    4 -> {
                        val error = resources.getString(R.string.error_api_title)
                        val api_error_message = resources.getString(R.string.api_error_message)
                        basedialog.showAlertDialog(this, error, api_error_message)
                    }
                    5 -> {
                        val error = resources.getString(R.string.error_server_title)
                        val server_error_message = resources.getString(R.string.server_error_message)
                        basedialog.showAlertDialog(this, error, server_error_message)
                    }
                }
                true

            })
            // Network access and JSON parsing run off the main thread. Any exception, including a
            // missing Success, Message or IDNO key or a reply that is not JSON, ends in code 5.
            val thread = Thread{
                try{
                    if(baseokhttpconnect.Checkwifi(this)){
                        val okhttpconnect = baseokhttpconnect.OkhttpConnect(body,url.toString())
                        result = okhttpconnect.toString()

                        val data = JSONObject(result)
                        var Success = data.getString("Success")
                        Success.toString()
                        var Message = data.getString("Message")
                        message = Message.toString()
                        var IDNO = data.getString("IDNO")
                        IDNO.toString()
                        // IDNO is saved before Success is checked, so it is stored for an "N" or
                        // unrecognised reply too, as long as the key is present.
                        sharedPreferencesData.saveuserData(this, IDNO)
                        // Success "Y" opens Register, "N" shows the server's Message, and any
                        // other value gives code 4.
                        if(Success=="Y"){
                            handler.sendEmptyMessage(1)
                        }
                        else if(Success=="N"){
                            handler.sendEmptyMessage(2)
                        }
                        else{
                            handler.sendEmptyMessage(4)
                        }
                    }
                    else{
                        handler.sendEmptyMessage(3)
                    }
                }catch (e: Exception){
                    handler.sendEmptyMessage(5)
                    Log.i("Error","e = "+e)
                }
            }
            thread.start()
        }
        catch (e: Exception){
            Log.i("Error","e = "+e)
        }
    }
}
