/*
 * An OTP verification screen that sits between the Register or ForgotPW screens and the next step.
 * It loads the saved user, lets them resend the code or submit the typed OTP, and sends each
 * request on a background thread. Each result comes back as a message code (1–5) to a main-thread
 * Handler, which shows a dialog or moves on. The sources value from the launching Intent decides
 * where both the back buttons and a successful verification go.
 */
package com.ixtarix.mmh_obstetrician.AppCompatActivity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.ixtarix.mmh_obstetrician.Dialog.BaseDialog
import com.ixtarix.mmh_obstetrician.OkhttpConnect.BaseOKhttpConnect
import com.ixtarix.mmh_obstetrician.R
import com.ixtarix.mmh_obstetrician.data.SharedPreferencesData
import com.ixtarix.mmh_obstetrician.data.UserData

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.json.JSONObject

class VerifyOTP:AppCompatActivity(), View.OnClickListener {
    lateinit var back: ImageView
    lateinit var back_layout: LinearLayout
    lateinit var verify_keyin: EditText
    lateinit var noreadverify: TextView
    lateinit var ok: Button
    lateinit var progressBarView: View
    lateinit var progressBar: ProgressBar

    lateinit var sharedPreferencesData: SharedPreferencesData
    lateinit var baseokhttpconnect: BaseOKhttpConnect
    lateinit var basedialog: BaseDialog
    /**
     * Starts as an empty UserData and is replaced in findViewById() by the saved user; both API
     * calls read hosp and idno from it.
     */
    private var userData = UserData()

    // 0 = opened from Register, 1 = opened from ForgotPW
    var sources = 0

    /**
     * Raw response text of the most recent call, written by whichever background thread finished
     * last.
     */
    var result = ""
    /**
     * Any exception during layout inflation, view binding or extra reading is logged under "EE"
     * rather than thrown.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            setContentView(R.layout.verify)
            findViewById()
            setOnclick()
        }catch (e:Exception){
            Log.i("EE","E = "+e)
        }
    }

    /**
     * Binds the views and also creates the helpers and loads state, so setOnclick() and both API
     * calls rely on it running first.
     */
    fun findViewById(){

        back = findViewById(R.id.back)
        back_layout = findViewById(R.id.back_layout)
        verify_keyin = findViewById(R.id.verify_keyin)
        noreadverify = findViewById(R.id.noreadverify)
        ok = findViewById(R.id.ok)
        progressBarView = findViewById(R.id.progressBarView)
        progressBar = findViewById(R.id.progressBar)

        sharedPreferencesData = SharedPreferencesData()
        baseokhttpconnect = BaseOKhttpConnect()
        basedialog = BaseDialog()

        // The stored user is taken from the first element of what readData returns.
        userData = sharedPreferencesData.readData(this)[0]


        // Reads "sources" from the Bundle stored under the "Data" extra; the launching screen must
        // put that bundle on the Intent.
        sources = intent.getBundleExtra("Data")?.getInt("sources")!!
    }

    fun setOnclick(){
        back.setOnClickListener(this)
        back_layout.setOnClickListener(this)
        noreadverify.setOnClickListener(this)
        ok.setOnClickListener(this)
    }

    /**
     * Both back views share one branch; the other two buttons each start a network call.
     */
    override fun onClick(view: View?) {
        when(view?.id){
            R.id.back,R.id.back_layout ->{
                // Saved data is cleared before leaving, so the user entered earlier is not kept
                // when going back. With a sources value other than 0 or 1, data is cleared but the
                // screen stays open.
                sharedPreferencesData.clearData(this)
                if (sources == 0){
                    startActivity(Intent(this,Register::class.java))
                    this.finish()
                }else if (sources == 1){
                    startActivity(Intent(this,ForgotPW::class.java))
                    this.finish()
                }
            }

            R.id.noreadverify ->{
                call_noreadverify_api()
            }

            R.id.ok ->{
                call_verifyotp_api()
            }
        }
    }

    /**
     * Asks the server to send the code again, reusing the saved account details. Progress views
     * are shown here and hidden in the Handler.
     */
    fun call_noreadverify_api(){
        try {
            progressBarView.visibility = View.VISIBLE
            progressBar.visibility = View.VISIBLE

            var message = ""
            var siteurl = baseokhttpconnect.getapiurl(this,"DMZOBSGYN_WEBAPIA651/api/SetMailPW")

            var requestBody = JSONObject()
            requestBody.put("HOSPID",userData.hosp.toString())
            requestBody.put("DB",resources.getString(R.string.db))
            requestBody.put("IDNO",userData.idno.toString())
            requestBody.put("EMAIL",userData.email.toString())
            requestBody.put("PHONE",userData.phone.toString())
            requestBody.put("PW",userData.password.toString())

            // Logs a copy of the request with PW replaced by "***"; the body below is built from
            // requestBody, so the real value is still sent.
            Log.i("okhttp","jsonObject = "+ JSONObject(requestBody.toString()).put("PW","***"))

            val JSON = "application/json; charset=utf-8".toMediaTypeOrNull()!!
            val body = RequestBody.create(JSON, requestBody.toString())


            // Built on the calling (main) thread, so this callback runs on the main looper and may
            // touch views. It hides the progress views first, whatever the outcome.
            var handler = Handler {
                progressBarView.visibility = View.GONE
                progressBar.visibility = View.GONE

                // Codes: 1 server replied "Y", 2 replied "N", 3 connectivity check failed, 4 any
                // other Success value, 5 exception while calling or parsing.
                when(it.what){
                    1 ->{
                        basedialog.showAlertDialog(this,
                            resources.getString(R.string.call_api_title),
                            resources.getString(R.string.api_ok_message))
                    }

                    // Shows the server's Message text, which the worker thread stores in message
                    // before it sends code 2.
                    2 ->{
                        basedialog.showAlertDialog(this,
                            resources.getString(R.string.error_data_title),
                            message)
                    }

                    3 ->{
                        basedialog.showAlertDialog(this,
                            resources.getString(R.string.error_wifi_title),
                            resources.getString(R.string.wifi_error_message)
                        )
                    }

                    4 ->{
                        basedialog.showAlertDialog(this,
                            resources.getString(R.string.error_api_title),
                            resources.getString(R.string.api_error_message)
                        )
                    }

                    5 ->{
                        basedialog.showAlertDialog(this,
                            resources.getString(R.string.error_server_title),
                            resources.getString(R.string.server_error_message)
                        )
                    }
                }
                // Returning true marks the message as handled.
                true
            }

            // Network and JSON work run off the main thread; results reach the UI only through
            // handler.
            Thread(Runnable {
                try {
                    val checkwifi = baseokhttpconnect.Checkwifi(this)

                    if (checkwifi){
                        var res = baseokhttpconnect.OkhttpConnect(body,siteurl.toString()).toString()
                        result = res
                        // A reply that is not a JSON object, or lacks Success or Message, throws
                        // here and ends in code 5.
                        val data = JSONObject(result)
                        val success = data.getString("Success").toString()
                        message = data.getString("Message").toString()

                        // For example, {"Success":"Y","Message":"…"} gives code 1, "N" gives 2,
                        // and "X" gives 4.
                        if (success.equals("Y")){
                            handler.sendEmptyMessage(1)
                        }else{
                            if (success.equals("N")){
                                handler.sendEmptyMessage(2)
                            }else{
                                handler.sendEmptyMessage(4)
                            }
                        }

                    }else{
                        handler.sendEmptyMessage(3)
                    }

                }catch (e:Exception){
                    handler.sendEmptyMessage(5)
                    Log.i("Error","e = "+e)
                }
            }).start()
        }catch (e:Exception){
            // Only catches errors while building the request or starting the thread; errors inside
            // the thread become code 5.
            Log.i("Error","e = "+e)
        }
    }

    /**
     * Submits the typed OTP together with the saved hospital and ID number. It follows the same
     * code 1–5 flow as call_noreadverify_api, but code 1 navigates instead of showing a dialog.
     */
    fun call_verifyotp_api(){
        try {
            var message = ""
            var siteurl = baseokhttpconnect.getapiurl(this,"DMZOBSGYN_WEBAPIA651/api/VerifyOTP")

            var requestBody = JSONObject()
            requestBody.put("HOSPID",userData.hosp.toString())
            requestBody.put("DB",resources.getString(R.string.db))
            requestBody.put("IDNO",userData.idno.toString())
            // The text is sent exactly as typed; an empty field is still posted, and the server's
            // reply decides the result.
            requestBody.put("OTP",verify_keyin.text.toString())


            // Masks the OTP in the logged copy only.
            Log.i("okhttp","jsonObject = "+ JSONObject(requestBody.toString()).put("OTP","***"))

            val JSON = "application/json; charset=utf-8".toMediaTypeOrNull()!!
            val body = RequestBody.create(JSON, requestBody.toString())


            var handler = Handler {
                when(it.what){
                    1 ->{
                        // After verification, registration goes to Login and password recovery
                        // goes to SettingPWD; this screen is closed in either case.
                        if (sources == 0){
                            this.startActivity(Intent(this,Login::class.java))
                            this.finish()
                        }else if (sources == 1){
                            this.startActivity(Intent(this,SettingPWD::class.java))
                            this.finish()
                        }
                    }

                    2 ->{
                        basedialog.showAlertDialog(this,
                            resources.getString(R.string.error_data_title),
                            message)
                    }

                    3 ->{
                        basedialog.showAlertDialog(this,
                            resources.getString(R.string.error_wifi_title),
                            resources.getString(R.string.wifi_error_message)
                        )
                    }

                    4 ->{
                        basedialog.showAlertDialog(this,
                            resources.getString(R.string.error_api_title),
                            resources.getString(R.string.api_error_message)
                        )
                    }

                    5 ->{
                        basedialog.showAlertDialog(this,
                            resources.getString(R.string.error_server_title),
                            resources.getString(R.string.server_error_message)
                        )
                    }
                }
                // Consumes the message so no other handling runs.
                true
            }

            // Same worker as the resend call: connectivity check, post, then map Success to a
            // message code.
            Thread(Runnable {
                try {
                    val checkwifi = baseokhttpconnect.Checkwifi(this)

                    if (checkwifi){
                        var res = baseokhttpconnect.OkhttpConnect(body,siteurl.toString()).toString()
                        result = res
                        val data = JSONObject(result)
                        val success = data.getString("Success").toString()
                        // message must be set before sendEmptyMessage(2), since the Handler reads
                        // it when it shows the dialog.
                        message = data.getString("Message").toString()

                        if (success.equals("Y")){
                            handler.sendEmptyMessage(1)
                        }else{
                            if (success.equals("N")){
                                handler.sendEmptyMessage(2)
                            }else{
                                handler.sendEmptyMessage(4)
                            }
                        }

                    }else{
                        handler.sendEmptyMessage(3)
                    }

                }catch (e:Exception){
                    // Covers network failures, non-JSON replies and missing keys alike, all shown
                    // as the server error dialog.
                    handler.sendEmptyMessage(5)
                    Log.i("Error","e = "+e)
                }
            }).start()
        }catch (e:Exception){
            Log.i("Error","e = "+e)
        }
    }


}
