/*
 * Lets a signed-in user choose a new password by typing it twice, then sends it to the server and
 * reports the outcome. Both entries must match before anything is sent. The request runs on a
 * background thread. Its outcome comes back as a numeric code to a Handler on the main thread,
 * which hides the spinner and either shows an error dialog or clears the stored login data and
 * opens Login.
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

import androidx.appcompat.app.AppCompatActivity

import com.ixtarix.mmh_obstetrician.Dialog.BaseDialog
import com.ixtarix.mmh_obstetrician.OkhttpConnect.BaseOKhttpConnect
import com.ixtarix.mmh_obstetrician.R
import com.ixtarix.mmh_obstetrician.data.SharedPreferencesData
import com.ixtarix.mmh_obstetrician.data.UserData

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.json.JSONObject

class SettingPWD : AppCompatActivity(), View.OnClickListener {
    lateinit var back: ImageView
    lateinit var back_layout: LinearLayout
    lateinit var setting_password_keyin: EditText
    lateinit var again_password_keyin: EditText
    lateinit var ok: Button
    lateinit var progressBarView: View
    lateinit var progressBar: ProgressBar
    lateinit var baseokhttpconnect: BaseOKhttpConnect
    lateinit var sharedPreferencesData: SharedPreferencesData
    lateinit var userData: UserData
    lateinit var basedialog: BaseDialog
    /**
     * Raw reply text from the server, written by the worker thread in callapi before it is parsed.
     */
    var result = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            setContentView(R.layout.settingpwd)
            findViewById()
            setOnclick()
        } catch (ex: Exception) {
            Log.i("EE", "E = " + ex)
        }
    }

    /**
     * Must run after setContentView so the view ids resolve; it also builds the helpers and loads
     * the stored user that callapi needs.
     */
    fun findViewById() {
        back = findViewById(R.id.back)
        back_layout = findViewById(R.id.back_layout)
        setting_password_keyin = findViewById(R.id.setting_password_keyin)
        again_password_keyin = findViewById(R.id.again_password_keyin)
        ok = findViewById(R.id.ok)
        progressBarView = findViewById(R.id.progressBarView)
        progressBar = findViewById(R.id.progressBar)
        sharedPreferencesData = SharedPreferencesData()
        baseokhttpconnect = BaseOKhttpConnect()
        basedialog = BaseDialog()
        // Only the first element of the stored data is used.
        userData = sharedPreferencesData.readData(this)[0]

    }

    fun setOnclick() {
        back.setOnClickListener(this)
        back_layout.setOnClickListener(this)
        ok.setOnClickListener(this)
    }

    /**
     * Both back views take the same path: open Login and finish, so this screen is removed from
     * the back stack.
     */
    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.back -> {
                val intent = Intent(this, Login::class.java)
                startActivity(intent)
                finish()
            }
            R.id.back_layout -> {
                val intent = Intent(this, Login::class.java)
                startActivity(intent)
                finish()
            }
            R.id.ok -> {
                var again_password = again_password_keyin.text.toString()
                var setting_password = setting_password_keyin.text.toString()
                // The match is exact, so "abc" and "abc " differ and show the mismatch dialog; two
                // empty fields match and are sent.
                if (again_password == setting_password) {
                    callapi(again_password)
                } else {
                    basedialog.showAlertDialog(this, resources.getString(R.string.error_password_title), resources.getString(R.string.password_error_message))
                }

            }
        }
    }

    fun callapi(password: String) {
        try {
            // The overlay and spinner stay visible until the handler receives a code, and every
            // code hides them.
            progressBarView.visibility = View.VISIBLE
            progressBar.visibility = View.VISIBLE
            var apiaddress =
                baseokhttpconnect.getapiurl(this, "DMZOBSGYN_WEBAPIA651/api/SetPW")
            var jsonObject = JSONObject()
            jsonObject.put("HOSPID", userData.hosp.toString())
            jsonObject.put("DB", resources.getString(R.string.db))
            jsonObject.put("IDNO", userData.idno.toString())
            jsonObject.put("PW", password)
            // the password is left out of the log
            Log.i("okhttp", "jsonObject = " + JSONObject(jsonObject.toString()).apply { remove("PW") })
            val requestBody =
                RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull()!!, jsonObject.toString())
            // Captured by both lambdas; the worker sets it before sending code 2, so the handler
            // shows the server's own text.
            var message = ""
            // 1: saved, 2: rejected with server message, 3: no network, 4: unexpected reply, 5: request failed
            var handler = Handler(Handler.Callback { msg ->
                progressBarView.visibility = View.GONE
                progressBar.visibility = View.GONE
                when (msg.what) {
                    1 -> {
                        // Clearing the stored data before opening Login makes the user sign in
                        // again with the new password.
                        sharedPreferencesData.clearData(this)
                        val intent = Intent(this, Login::class.java)
                        startActivity(intent)
                        finish()
                    }
                    2 -> basedialog.showAlertDialog(
                        this,
                        resources.getString(R.string.error_data_title),
                        message
                    )


                    3 -> basedialog.showAlertDialog(
                        this,
                        resources.getString(R.string.error_wifi_title),
                        resources.getString(R.string.wifi_error_message)
                    )
                    4 -> basedialog.showAlertDialog(
                        this,
                        resources.getString(R.string.error_api_title),
                        resources.getString(R.string.api_error_message)
                    )

                    5 -> basedialog.showAlertDialog(
                        this,
                        resources.getString(R.string.error_server_title),
                        resources.getString(R.string.server_error_message)
                    )
                }
                true
            })
            Thread(Runnable {
                try {
                    // When this check fails, no request is made and only code 3 is sent.
                    if (baseokhttpconnect.Checkwifi(this)) {
                        result =
                            baseokhttpconnect.OkhttpConnect(requestBody, apiaddress.toString()).toString()
                        var data = JSONObject(result.toString())
                        // Both keys are read before Success is tested, so a reply missing either
                        // key throws and ends up as code 5, even when Success is "Y".
                        var success = data.getString("Success").toString()
                        message = data.getString("Message").toString()
                        // "Y" gives code 1, "N" gives code 2, and any other value, such as "X",
                        // gives code 4.
                        if (success == "Y") {
                            handler.sendEmptyMessage(1)
                        } else{
                            if(success == "N") {
                                handler.sendEmptyMessage(2)
                            }else{
                                handler.sendEmptyMessage(4)
                            }
                        }
                    } else
                    {
                        handler.sendEmptyMessage(3)
                    }
                } catch (ex: Exception) {
                    // Network errors, non-JSON replies and missing keys all reach this catch.
                    handler.sendEmptyMessage(5)
                    Log.i("Error", "e = " + ex)
                }
            }).start()
        } catch (e: Exception) {
            // This catch covers only building the request and starting the thread, so a failure
            // here is only logged and the spinner stays visible.
            Log.i("Error", "e = " + e)
        }
    }

}
