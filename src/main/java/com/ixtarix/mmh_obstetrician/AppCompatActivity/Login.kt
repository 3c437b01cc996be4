/*
 * Logs a user in: the typed ID and password, plus the hospital number from the stored user, go as
 * JSON to the Login API on a background thread, and a Handler turns the outcome into a move to
 * MainActivity or an error dialog. onCreate inflates the layout, findViewById wires the views and
 * helpers and loads the stored user, and setOnclick routes clicks to onClick; callapi needs all
 * three done first. The worker thread and the Handler share message and userData.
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
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.ixtarix.mmh_obstetrician.Dialog.BaseDialog
import com.ixtarix.mmh_obstetrician.OkhttpConnect.BaseOKhttpConnect
import com.ixtarix.mmh_obstetrician.R
import com.ixtarix.mmh_obstetrician.data.SharedPreferencesData
import com.ixtarix.mmh_obstetrician.data.UserData

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

class Login : AppCompatActivity(), View.OnClickListener {
    lateinit var back: ImageView
    lateinit var back_layout: LinearLayout
    lateinit var IDCard_keyin: EditText
    lateinit var password_keyin: EditText
    lateinit var login: Button
    lateinit var register: TextView
    lateinit var forgot_password: TextView
    lateinit var progressBarView: View
    lateinit var progressBar: ProgressBar

    lateinit var sharedPreferencesData: SharedPreferencesData
    lateinit var baseokhttpconnect: BaseOKhttpConnect
    lateinit var basedialog: BaseDialog
    /**
     * Replaced in findViewById by the stored user, so its hosp is what callapi sends as HOSPID.
     */
    private var userData = UserData()
    var result = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            setContentView(R.layout.login)
            findViewById()
            setOnclick()
        } catch (e: Exception) {
            Log.i("EE", "E = $e")
        }
    }

    /**
     * A no-argument overload of Activity.findViewById; the calls inside pass an id and so reach
     * the platform method. It also builds the helpers and takes the first stored user, which later
     * receives the typed ID and password.
     */
    fun findViewById() {
        back = findViewById(R.id.back)
        back_layout = findViewById(R.id.back_layout)
        IDCard_keyin = findViewById(R.id.IDCard_keyin)
        password_keyin = findViewById(R.id.password_keyin)
        login = findViewById(R.id.login)
        register = findViewById(R.id.register)
        forgot_password = findViewById(R.id.forgot_password)
        progressBarView = findViewById(R.id.progressBarView)
        progressBar = findViewById(R.id.progressBar)

        sharedPreferencesData = SharedPreferencesData()
        baseokhttpconnect = BaseOKhttpConnect()
        basedialog = BaseDialog()
        userData = sharedPreferencesData.readData(this)[0]
    }

    fun setOnclick() {
        back.setOnClickListener(this)
        back_layout.setOnClickListener(this)
        login.setOnClickListener(this)
        register.setOnClickListener(this)
        forgot_password.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Back, register and forgot-password each start another screen and finish this one, so
        // Back opens MainActivity anew; a null view matches no branch and does nothing.
        when (v?.id) {
            R.id.back, R.id.back_layout -> {
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
            R.id.login -> {
                callapi()
            }
            R.id.register -> {
                startActivity(Intent(this, QRScan::class.java))
                finish()
            }
            R.id.forgot_password -> {
                startActivity(Intent(this, ForgotPW::class.java))
                finish()
            }
        }
    }

    fun callapi() {
        try {
            // The overlay stays up until the Handler hides it, which every outcome does first.
            progressBarView.visibility = View.VISIBLE
            progressBar.visibility = View.VISIBLE

            var message = ""
            // Typed values go into userData before the request, so a success saves exactly what
            // was sent.
            userData.idno = IDCard_keyin.text.toString()
            userData.password = password_keyin.text.toString()

            val url = baseokhttpconnect.getapiurl(this, "DMZOBSGYN_WEBAPIA651/api/Login")
            val jsonObject = JSONObject()
            jsonObject.put("HOSPID", userData.hosp.toString())
            jsonObject.put("DB", resources.getString(R.string.db))
            jsonObject.put("IDNO", userData.idno)
            jsonObject.put("PW", userData.password)
            // The copy made from the JSON text gets PW masked with ***, leaving the real password
            // in jsonObject for the body.
            Log.i("okhttp", "jsonObject = " + JSONObject(jsonObject.toString()).put("PW", "***"))
            val body = jsonObject.toString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

            // 1: logged in, 2: refused with server message, 3: no network, 4: unexpected reply, 5: request failed
            val handler = Handler(Handler.Callback {
                // The Handler is created on the calling thread, the main one when reached from
                // onClick, so this callback may touch views; message was set by the worker before
                // it sent 2.
                progressBarView.visibility = View.GONE
                progressBar.visibility = View.GONE
                when (it.what) {
                    1 -> {
                        sharedPreferencesData.saveuserData(this, userData)
                        startActivity(Intent(this, MainActivity::class.java))
                        finish()
                    }
                    2 -> basedialog.showAlertDialog(this, resources.getString(R.string.error_login_title), message)
                    3 -> basedialog.showAlertDialog(this, resources.getString(R.string.error_wifi_title), resources.getString(R.string.wifi_error_message))
                    4 -> basedialog.showAlertDialog(this, resources.getString(R.string.error_api_title), resources.getString(R.string.api_error_message))
                    5 -> basedialog.showAlertDialog(this, resources.getString(R.string.error_server_title), resources.getString(R.string.server_error_message))
                }
                true
            })

            Thread(Runnable {
                try {
                    if (baseokhttpconnect.Checkwifi(this)) {
                        // result keeps the raw reply; a reply that isn't JSON or lacks Success or
                        // Message throws and ends as 5.
                        result = baseokhttpconnect.OkhttpConnect(body, url).toString()
                        val data = JSONObject(result)
                        val success = data.getString("Success").toString()
                        message = data.getString("Message").toString()
                        // Only an exact Y or N counts: a Success of y or an empty string gives 4.
                        if (success == "Y") {
                            handler.sendEmptyMessage(1)
                        } else if (success == "N") {
                            handler.sendEmptyMessage(2)
                        } else {
                            handler.sendEmptyMessage(4)
                        }
                    } else {
                        handler.sendEmptyMessage(3)
                    }
                } catch (e: Exception) {
                    handler.sendEmptyMessage(5)
                    Log.i("Error", "e = $e")
                }
            }).start()
        } catch (e: Exception) {
            Log.i("Error", "e = $e")
        }
    }
}
