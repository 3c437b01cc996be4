/*
 * Registration screen that collects an email, a phone number and a password typed twice. When the
 * two passwords match, it saves the updated user record locally and posts it as JSON to the
 * SetMailPW endpoint on a background thread. onCreate binds views and listeners, onClick sends the
 * back controls to Login and the send button into validation, and callapi builds the request and
 * starts a worker. The worker reports its outcome to a main-thread Handler as a numeric code. The
 * user record, loaded once during binding, is shared by click handling and the request body.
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
import okhttp3.RequestBody
import org.json.JSONObject

class Register: AppCompatActivity(),View.OnClickListener {
      /**
       * Raw response text, written and read only inside the worker thread started by callapi.
       */
      var result:String=""
      lateinit var back: ImageView
      lateinit var email_keyin: EditText
      lateinit var phone_keyin: EditText
      lateinit var again_password_keyin: EditText
      lateinit var setting_password_keyin: EditText
      lateinit var sendverify: Button
      lateinit var back_layout: LinearLayout

      lateinit var progressBarView: View
      lateinit var progressBar: ProgressBar

      lateinit var sharedPreferencesData: SharedPreferencesData

      lateinit var userData: UserData

      lateinit var baseokhttpconnect: BaseOKhttpConnect
      lateinit var basedialog: BaseDialog

      override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Failures while inflating, binding or attaching listeners are logged under the tag EE
            // rather than propagated.
            try {
                  setContentView(R.layout.register)

                  // Calling with no arguments resolves to this class's own overload, not
                  // Activity's generic lookup. It must run before setOnclick, because the
                  // listeners need the bound views.
                  findViewById()

                  setOnclick()
            }catch(e:Exception){
                  Log.i("EE","E = "+e)
            }
      }

      fun findViewById(){
            back = findViewById(R.id.back)
            email_keyin = findViewById(R.id.email_keyin)
            phone_keyin = findViewById(R.id.phone_keyin)
            again_password_keyin = findViewById(R.id.again_password_keyin)
            setting_password_keyin = findViewById(R.id.setting_password_keyin)
            sendverify = findViewById(R.id.sendverify)

            back_layout = findViewById(R.id.back_layout)

            progressBarView = findViewById(R.id.progressBarView)
            progressBar = findViewById(R.id.progressBar)

            sharedPreferencesData = SharedPreferencesData()

            baseokhttpconnect = BaseOKhttpConnect()
            basedialog = BaseDialog()

            // Only the first stored record is used; an empty list makes get(0) throw, which the
            // catch in onCreate logs.
            userData = sharedPreferencesData.readData( this@Register).get(0)
      }

      fun setOnclick(){
            back.setOnClickListener(this)
            back_layout.setOnClickListener(this)
            sendverify.setOnClickListener(this)
      }

      override fun onClick(p0: View?) {
            // A null view matches no branch, so the click is ignored.
            when(p0?.id){
                  // Both back controls behave the same way: open Login and finish this screen so
                  // it leaves the back stack.
                  R.id.back ->{
                        startActivity(Intent(this,Login::class.java))
                        finish()
                  }
                  R.id.back_layout ->{
                        startActivity(Intent(this,Login::class.java))
                        finish()
                  }
                  R.id.sendverify ->{
                        var again_password = again_password_keyin.text.toString()
                        var setting_password = setting_password_keyin.text.toString()

                        userData.idno = userData.idno.toString()
                        userData.email = email_keyin.text.toString()
                        userData.phone= phone_keyin.text.toString()
                        // The in-memory record is changed before the passwords are compared, so
                        // after a mismatch userData keeps the unconfirmed values until the next
                        // attempt overwrites them.
                        userData.password = setting_password_keyin.text.toString()

                        // The comparison is exact and case-sensitive, so two empty fields count as
                        // a match.
                        if(again_password.equals(setting_password)){
                            // only confirmed details replace the stored ones
                            sharedPreferencesData.saveuserData(this,userData)
                            callapi()
                        }else{
                            basedialog.showAlertDialog(this@Register,resources.getString(R.string.error_password_title),resources.getString(R.string.password_error_message))
                        }
                  }
            }
      }

      fun callapi() {
            try{
                  progressBarView.visibility = View.VISIBLE
                  progressBar.visibility = View.VISIBLE

                  // Server message, filled in by the worker thread and shown by the handler
                  var message = ""
                  var url: String? = null

                  url = baseokhttpconnect.getapiurl(
                        this@Register,
                        "DMZOBSGYN_WEBAPIA651/api/SetMailPW"
                  )

                  val jsonObject = JSONObject()
                  jsonObject.put("HOSPID", userData.hosp.toString())
                  jsonObject.put("DB", resources.getString(R.string.db) )
                  jsonObject.put("IDNO", userData.idno.toString())
                  jsonObject.put("EMAIL", userData.email.toString())
                  jsonObject.put("PHONE", userData.phone.toString())
                  jsonObject.put("PW", userData.password.toString())

                  // The body is copied by reparsing its string, so masking PW in the logged copy
                  // leaves the sent body untouched.
                  Log.i("okhttp", "jsonObject = " + JSONObject(jsonObject.toString()).put("PW", "***"))

                  val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
                  // The non-null assertion holds because this literal is a valid media type.
                  val requestBody = RequestBody.create(mediaType!!, jsonObject.toString())

                  // The Handler is created on the main thread, since callapi is reached from
                  // onClick, so its callback can touch views.
                  val handler = Handler(Handler.Callback { msg ->

                        progressBarView.visibility = View.GONE
                        progressBar.visibility = View.GONE

                        // Codes: 1 means accepted, 2 means the server refused and returns its
                        // Message, 3 means no connectivity, 4 means an unknown Success value, and
                        // 5 means an exception. For example, the reply
                        // {"Success":"N","Message":"x"} arrives as code 2 and shows "x".
                        when (msg.what) {
                            1 -> {
                                  val intent = Intent(this, VerifyOTP::class.java)
                                  var bundle = Bundle()
                                  // The flag sits in a Bundle nested under the Data extra, not
                                  // directly on the intent.
                                  bundle.putInt("sources", 0)
                                  intent.putExtra("Data", bundle)
                                  startActivity(intent)
                                  finish()

                            }
                            2 -> {
                                  basedialog.showAlertDialog(this@Register,resources.getString(R.string.error_data_title),message)
                            }
                            3 -> {
                                  basedialog.showAlertDialog(this@Register,resources.getString(R.string.error_wifi_title),resources.getString(R.string.wifi_error_message))
                              }
                            4 -> {
                                  basedialog.showAlertDialog(this@Register,resources.getString(R.string.error_api_title),resources.getString(R.string.api_error_message))
                              }
                            5 -> {
                                  basedialog.showAlertDialog(this@Register,resources.getString(R.string.error_server_title),resources.getString(R.string.server_error_message))
                              }
                        }
                        // Returning true marks every code as handled, including codes no branch
                        // matches.
                        true

                  })

                  val thread = Thread(Runnable {
                      try {

                            // Without connectivity no request is made and code 3 is sent at once.
                            if (baseokhttpconnect.Checkwifi(this)) {

                                  result = baseokhttpconnect.OkhttpConnect(requestBody,url.toString()).toString()
                                  // A body that is not JSON, or a missing Success or Message key,
                                  // throws here and ends up as code 5.
                                  val jsonObject_Y = JSONObject(result)
                                  val success = jsonObject_Y.getString("Success").toString()
                                  // Message is assigned before any code is sent, so the handler
                                  // reads this captured value when it shows code 2.
                                  message = jsonObject_Y.getString("Message").toString()

                                  if (success == "Y") {

                                        handler.sendEmptyMessage(1)
                                  } else if(success == "N") {

                                        handler.sendEmptyMessage(2)
                                  }else{
                                      // Any Success value other than exactly Y or N, including a
                                      // different case, is reported as code 4.
                                      handler.sendEmptyMessage(4)
                                  }
                            } else {

                                  handler.sendEmptyMessage(3)
                            }
                      } catch (e: Exception) {
                          // Any exception thrown in the worker, including network failures inside
                          // OkhttpConnect, is reported as code 5.
                          handler.sendEmptyMessage(5)
                            Log.i("Error", "e = " + e)
                      }
                  })
                  thread.start()

            }catch(e:Exception){
                // Errors thrown while building the request are only logged; nothing is sent to the
                // handler, so no dialog appears.
                Log.i("Error","e = "+e)
            }
      }
}
