/*
 * Runs the password-recovery step: the user enters an ID number and email, which are posted with
 * the stored hospital id and a database name to a SendOTP endpoint. The request runs on a worker
 * thread, and the outcome is handed back as a numeric code to a Handler that updates the UI.
 * onCreate must bind the views and load the stored user record before callapi can work, because
 * callapi reads those lateinit fields. Code 1 saves the updated record and opens VerifyOTP; the
 * other codes show an alert; both back controls return to Login.
 */
package com.ixtarix.mmh_obstetrician.AppCompatActivity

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
import androidx.appcompat.app.AppCompatActivity
import com.ixtarix.mmh_obstetrician.Dialog.BaseDialog
import com.ixtarix.mmh_obstetrician.OkhttpConnect.BaseOKhttpConnect
import com.ixtarix.mmh_obstetrician.R
import com.ixtarix.mmh_obstetrician.data.SharedPreferencesData
import com.ixtarix.mmh_obstetrician.data.UserData
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class ForgotPW : AppCompatActivity(), View.OnClickListener {

    lateinit var progressBarView:View
    lateinit var progressBar:ProgressBar

    lateinit var back_layout:LinearLayout
    lateinit var sharedPreferencesData:SharedPreferencesData
    lateinit var baseokhttpconnect:BaseOKhttpConnect
    lateinit var basedialog:BaseDialog

    lateinit var back: ImageView
    lateinit var ok: Button
    lateinit var IDCard_keyin: EditText
    lateinit var email_keyin: EditText
    /**
     * Raw response text, written by the worker thread before it is parsed.
     */
    var result:String = ""

    /**
     * Replaced in findViewById by the first stored record, so the hospital id sent later comes
     * from earlier saved data.
     */
    private var userData: UserData = UserData()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If anything here throws, it is only logged, and the views bound before the failure have
        // no click listeners.
        try {
            setContentView(R.layout.forgotpw)
            findViewById()
            setOnclick()
        } catch (e:Exception) {
            Log.i("EE", "E = ${e}")
        }
    }

    fun findViewById() {
        back = findViewById(R.id.back)
        ok = findViewById(R.id.ok)
        IDCard_keyin = findViewById(R.id.IDCard_keyin)
        email_keyin = findViewById(R.id.email_keyin)
        back_layout = findViewById(R.id.back_layout)
        progressBarView = findViewById(R.id.progressBarView)
        progressBar = findViewById(R.id.progressBar)
        sharedPreferencesData = SharedPreferencesData()
        baseokhttpconnect = BaseOKhttpConnect()
        basedialog = BaseDialog()

        // readData always returns one record, holding its defaults when nothing is stored.
        userData = sharedPreferencesData.readData(this)[0]
    }

    fun setOnclick() {
        back.setOnClickListener(this)
        ok.setOnClickListener(this)
        back_layout.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // back and back_layout act the same: open Login and finish this screen, dropping it from
        // the back stack.
        when(v?.id) {
            R.id.back -> {
                val intent:Intent = Intent(this, Login::class.java)
                startActivity(intent)
                finish()
            }
            R.id.ok -> {
                callapi()
            }
            R.id.back_layout -> {
                val intent:Intent = Intent(this, Login::class.java)
                startActivity(intent)
                finish()
            }
        }
    }

    fun callapi() {
        try {
            progressBarView.visibility = View.VISIBLE
            progressBar.visibility = View.VISIBLE

            // These locals are captured by both lambdas: the worker sets message before sending
            // code 2, so the dialog shows the server's text.
            var message = ""
            var success = ""

            // The typed values go into userData before the request, so a successful call saves
            // them with the record.
            userData.idno = IDCard_keyin.text.toString()
            userData.email = email_keyin.text.toString()

            val url = baseokhttpconnect.getapiurl(this,"DMZOBSGYN_WEBAPIA651/api/SendOTP")
            val jsonObject  = JSONObject()
            jsonObject.put("HOSPID", userData.hosp)
            jsonObject.put("DB", resources.getString(R.string.db))
            jsonObject.put("IDNO", userData.idno)
            jsonObject.put("EMAIL", userData.email)
            Log.i("okhttp","jsonObject = ${jsonObject}")

            val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
            val body = jsonObject.toString().toRequestBody(mediaType)

            // Built on the thread that runs callapi (the UI thread, from onClick), so the callback
            // can touch views. Codes: 1 accepted, 2 rejected, 3 no connectivity, 4 unexpected
            // Success value, 5 exception. Every code hides the progress views.
            val handler = Handler(Handler.Callback {
                progressBarView.visibility = View.GONE
                progressBar.visibility = View.GONE

                if (it.what == 1) {
                    sharedPreferencesData.saveuserData(this,userData)
                    val intent:Intent = Intent(this,VerifyOTP::class.java)
                    val bundle:Bundle = Bundle()
                    // The bundle is stored under the extra key "Data", so the receiver must read
                    // it as a bundle extra, not a plain int.
                    bundle.putInt("sources",1)
                    intent.putExtra("Data", bundle)
                    startActivity(intent)
                    finish()
                } else if (it.what == 2) {
                    val title = resources.getString(R.string.error_data_title)
                    basedialog.showAlertDialog(this, title, message)
                } else if (it.what == 3) {
                    val title = resources.getString(R.string.error_wifi_title)
                    val errormessage = resources.getString(R.string.wifi_error_message)
                    basedialog.showAlertDialog(this, title, errormessage)
                } else if (it.what == 4) {
                    val title = resources.getString(R.string.error_api_title)
                    val errormessage = resources.getString(R.string.api_error_message)
                    basedialog.showAlertDialog(this, title, errormessage)
                } else if (it.what == 5) {
                    val title = resources.getString(R.string.error_server_title)
                    val errormessage = resources.getString(R.string.server_error_message)
                    basedialog.showAlertDialog(this, title, errormessage)
                }
                true
            })

            // Network I/O cannot run on the Android main thread, so it happens here, and results
            // reach the UI only through handler.
            val thread = Thread(Runnable {
                try {
                    // If Checkwifi returns false, no request is sent and code 3 follows.
                    val checkwifi:Boolean = baseokhttpconnect.Checkwifi(this)
                    if (checkwifi) {
                        result = baseokhttpconnect.OkhttpConnect(body, url.toString()).toString()
                        // getString throws if "Success" or "Message" is missing, and invalid JSON
                        // also throws; both end in the catch as code 5. For example, Success "N"
                        // gives code 2.
                        val jsonObject = JSONObject(result)
                        success = jsonObject.getString("Success").toString()
                        message = jsonObject.getString("Message").toString()
                        if (success == "Y") {
                            //Request accepted
                            handler.sendEmptyMessage(1)
                        } else if (success == "N") {
                            //Request rejected
                            handler.sendEmptyMessage(2)
                        } else {
                            //API Error
                            handler.sendEmptyMessage(4)
                        }
                    } else {
                        //Wifi Error
                        handler.sendEmptyMessage(3)
                    }
                } catch (e:Exception) {
                    //Server Error
                    handler.sendEmptyMessage(5)
                    Log.i("Error","e = ${e}")
                }
            })
            // Each tap on ok starts a new thread and a new request.
            thread.start()
        } catch (e:Exception) {
            // Catches only errors raised while the request is set up; failures on the worker
            // thread are handled in its own catch.
            Log.i("Error","e = ${e}")
        }
    }
    }
