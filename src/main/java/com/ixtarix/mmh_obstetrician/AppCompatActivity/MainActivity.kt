/*
 * Home screen of the app: it reads the stored user record to choose the login/logout label and the
 * hospital logo, then sends taps on its menu rows to other activities. A spinner dialog lets the
 * user switch hospital branch, and each choice is saved the moment it is picked.
 * CallServer_layoutAPI fetches a URL from a web API on a worker thread. The worker reports back to
 * a Handler on the UI thread with message codes 1 to 5, and the handler hides the progress views
 * and either opens the URL or shows an error dialog.
 */
package com.ixtarix.mmh_obstetrician.AppCompatActivity

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.ixtarix.mmh_obstetrician.Dialog.BaseDialog
import com.ixtarix.mmh_obstetrician.OkhttpConnect.BaseOKhttpConnect
import com.ixtarix.mmh_obstetrician.R
import com.ixtarix.mmh_obstetrician.data.SharedPreferencesData
import com.ixtarix.mmh_obstetrician.data.UserData

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements View.OnClickListener itself, so the single onClick method handles all ten views
 * registered in setOnclick and tells them apart by view id.
 */
class MainActivity : AppCompatActivity(), View.OnClickListener {
    lateinit var change: TextView
    lateinit var server_layout: LinearLayout
    lateinit var prenatal_exam_layout: LinearLayout
    lateinit var bmi_layout: LinearLayout
    lateinit var inspection_layout: LinearLayout
    lateinit var ultrasound_layout: LinearLayout
    lateinit var health_education_layout: LinearLayout
    lateinit var striae_gravidarum_layout: LinearLayout
    lateinit var vaccine_layout: LinearLayout
    lateinit var progressBarView: View
    lateinit var progressBar: ProgressBar
    lateinit var login: TextView
    lateinit var sharedPreferencesData:SharedPreferencesData
    lateinit var baseokhttpconnect: BaseOKhttpConnect
    /**
     * Starts as a blank UserData and is replaced by the first stored record in findViewById. The
     * hospital switch and logout then change it in memory.
     */
    private var userData: UserData = UserData()
    /**
     * Written by the worker thread in CallServer_layoutAPI with the raw response text.
     */
    var result:String ="";
    lateinit var logo: ImageView
    lateinit var basedialog: BaseDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // findViewById must run first, because setOnclick reads lateinit fields that only
        // findViewById assigns. Calling them in the other order throws
        // UninitializedPropertyAccessException.
        findViewById()
        setOnclick()
    }

    /**
     * Overloads the framework name with a no-argument version, so the calls inside it still
     * resolve to the framework findViewById(id). Besides binding views, it loads the user record,
     * creates the helper objects, and sets the label and logo.
     */
    fun findViewById() {
        change =findViewById(R.id.change)
        server_layout =findViewById(R.id.server_layout)
        prenatal_exam_layout=findViewById(R.id.prenatal_exam_layout)
        bmi_layout=findViewById(R.id.bmi_layout)
        inspection_layout =findViewById(R.id.inspection_layout)
        ultrasound_layout=findViewById(R.id.ultrasound_layout)
        health_education_layout =findViewById(R.id.health_education_layout)
        striae_gravidarum_layout=findViewById(R.id.striae_gravidarum_layout)
        vaccine_layout=findViewById(R.id.vaccine_layout)
        login=findViewById(R.id.login)
        progressBarView=findViewById(R.id.progressBarView)
        progressBar =findViewById(R.id.progressBar)
        logo = findViewById(R.id.logo);
        sharedPreferencesData =SharedPreferencesData()
        // Indexing with [0] requires readData to return at least one record, otherwise this
        // throws.
        userData = sharedPreferencesData.readData(this)[0]
        baseokhttpconnect=BaseOKhttpConnect()
        basedialog=BaseDialog()
        // A null idno turns into the text "null" through toString(), so this branch covers a
        // missing id. An empty idno falls to the inner else, and both cases show the login label.
        // Only a non-empty id shows logout.
        if(userData.idno.toString() == "null"){
            login.text="登入"
        }else{
            if(userData.idno.toString().length>0){
                login.text="登出"
            }else{
                login.text="登入"
            }
        }
        // Hospital numbers 1 to 5 each select a logo; note that 4 uses logo and 5 uses logo4. Any
        // other value, null included, leaves the logo's background as the layout set it.
        if (userData.hosp == 1){
            logo.setBackgroundResource(R.drawable.logo1)
        }else if (userData.hosp == 2){
            logo.setBackgroundResource(R.drawable.logo2)
        }else if (userData.hosp == 3){
            logo.setBackgroundResource(R.drawable.logo3)
        }else if (userData.hosp == 4){
            logo.setBackgroundResource(R.drawable.logo)
        }else if (userData.hosp == 5){
            logo.setBackgroundResource(R.drawable.logo4)
        }
    }
    fun setOnclick() {
        change.setOnClickListener(this)
        server_layout.setOnClickListener(this)
        prenatal_exam_layout.setOnClickListener(this)
        bmi_layout.setOnClickListener(this)
        inspection_layout.setOnClickListener(this)
        ultrasound_layout.setOnClickListener(this)
        health_education_layout.setOnClickListener(this)
        striae_gravidarum_layout.setOnClickListener(this)
        vaccine_layout.setOnClickListener(this)
        login.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        // A null view gives a null id, so no branch matches and nothing happens.
        when (view?.id) {
            R.id.change -> {//切換院區
                val spinner = Spinner(view.context)
                // List positions line up with hospital numbers: position 1 is hospital 1 and so on
                // up to 5, matching the logo mapping in findViewById.
                val mList = arrayListOf(
                    "請選擇院區",
                    "台北院區",
                    "淡水院區",
                    "台東院區",
                    "新竹院區",
                    "新竹兒童醫院",
                )
                spinner.adapter = ArrayAdapter(
                    this,
                    android.R.layout.simple_spinner_dropdown_item,
                    mList
                )
                spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected( //選擇完
                        parent: AdapterView<*>,
                        view: View,
                        pos: Int,
                        id: Long
                    ) {
                        // Position 0 is the prompt row: it leaves the logo and the stored
                        // hospital unchanged.
                        var hosp: Int = userData.hosp ?: 1
                        // Example: picking position 3 sets logo3 and hosp = 3. At position 0 the
                        // fallback still runs, so a null stored hospital gets saved as 1.
                        if (pos == 1) {
                            logo.setBackgroundResource(R.drawable.logo1)
                            hosp = 1
                        } else if (pos == 2) {
                            logo.setBackgroundResource(R.drawable.logo2)
                            hosp = 2
                        } else if (pos == 3) {
                            logo.setBackgroundResource(R.drawable.logo3)
                            hosp = 3
                        }else if (pos == 4) {
                            logo.setBackgroundResource(R.drawable.logo)
                            hosp = 4
                        }else if (pos == 5) {
                            logo.setBackgroundResource(R.drawable.logo4)
                            hosp =5
                        }
                        // The choice is saved on every selection event, not on confirm. That is
                        // why both dialog buttons are empty: the change sticks even if the user
                        // presses cancel.
                        sharedPreferencesData.saveuserData(
                            view.context,
                            hosp//院區
                        )
                        userData.hosp = hosp
                    }

                    override fun onNothingSelected(parent: AdapterView<*>) {
                    }
                }
                // setCancelable(false) means the dialog can only be closed with one of its two
                // buttons.
                val builder: AlertDialog.Builder = AlertDialog.Builder(this)
                builder.setView(spinner)
                    .setPositiveButton(R.string.confirm, DialogInterface.OnClickListener { dialogInterface, i ->

                    })
                    .setNegativeButton(R.string.cancel, DialogInterface.OnClickListener { dialogInterface, i ->

                    })
                    .setCancelable(false)
                val dialog: AlertDialog = builder.create()
                dialog.show()
            }
            R.id.server_layout ->{
                CallServer_layoutAPI()
            }
            // Each menu row starts its activity and then calls finish(), so this screen is removed
            // from the back stack.
            R.id.prenatal_exam_layout->{
                val prenatal_exam= Intent(
                    this@MainActivity,
                    PrenatalExam::class.java
                )
                startActivity(prenatal_exam)
                finish()
            }
            R.id.bmi_layout -> {
                val bmi= Intent(
                    this@MainActivity,
                    BMI::class.java
                )
                startActivity(bmi)
                finish()
            }
            R.id.inspection_layout -> {
                val inspection= Intent(
                    this@MainActivity,
                    Inspection::class.java
                )
                startActivity(inspection)
                finish()
            }
            R.id.ultrasound_layout -> {
                val ultrasound= Intent(
                    this@MainActivity,
                    Ultrasound::class.java
                )
                startActivity(ultrasound)
                finish()
            }
            R.id.health_education_layout -> {
                val health_education= Intent(
                    this@MainActivity,
                    Health_Education::class.java
                )
                startActivity(health_education)
                finish()
            }
            R.id.striae_gravidarum_layout -> {
                val striae_gravidarum= Intent(
                    this@MainActivity,
                    Striae_Gravidarum::class.java
                )
                startActivity(striae_gravidarum)
                finish()
            }
            R.id.vaccine_layout -> {
                val vaccine= Intent(
                    this@MainActivity,
                    Vaccine::class.java
                )
                startActivity(vaccine)
                finish()
            }
            R.id.login ->{
                // Uses the same logged-in test as findViewById. On logout it clears the stored
                // data and resets the in-memory fields, with the hospital going back to 1.
                if(userData.idno.toString() != "null" && userData.idno.toString().length>0){
                    sharedPreferencesData.clearData(this)
                    login.text="登入"
                    userData.hosp=1
                    userData.idno=""
                    userData.phone=""
                    userData.email=""
                    userData.password=""
                }else{
                    // This local val named login shadows the TextView field of the same name
                    // inside this block.
                    val login= Intent(
                        this@MainActivity,
                        Login::class.java
                    )
                    startActivity(login)
                    finish()
                }

            }
        }
    }

    // 呼叫Server上h5
    fun CallServer_layoutAPI() {
        // The progress views are shown before the worker starts and hidden at the top of the
        // handler, whichever message code arrives.
        this.progressBarView.visibility = View.VISIBLE
        this.progressBar.visibility = View.VISIBLE
        // message and resultUrl are locals captured by both lambdas. The worker assigns them
        // before sending a message, and the handler reads them when that message is handled.
        var message:String = ""
        var url = baseokhttpconnect.getapiurl(this,"DMZ_WebAPI_OGHEDUB929/api/OgheduService")
        var resultUrl:String = "";
        val data = JSONObject()
        // userData is non-null, so the ?. has no effect here. A null hosp is sent as the text
        // "null".
        data.put("HOSPID", userData?.hosp.toString());
        data.put("DB", this.resources.getString(R.string.db));
        Log.i("okhttp","jsonObject = $data")
        val body = data.toString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        // Handler(Callback) binds to the looper of the thread that creates it. This runs from
        // onClick, which is the main thread, so the callback can touch views.
        val handler = Handler(Handler.Callback {
            this.progressBarView.visibility = View.GONE
            this.progressBar.visibility = View.GONE
            // Codes: 1 means a URL was found and is opened, 2 shows the server's message, 3 means
            // no WiFi, 4 means isSuccess was neither Y nor N, and 5 means an exception was thrown.
            when(it.what) {
                1 -> {// 取得資料
                    // resultUrl holds the URL of the last element of resultlist.
                    val uri = Uri.parse(resultUrl)
                    startActivity(Intent(Intent.ACTION_VIEW, uri))
                }
                2 -> {
                    basedialog.showAlertDialog(
                        this,
                        this.resources.getString(R.string.error_data_title),
                        message
                    )
                }
                3 -> {// WiFi Error
                    basedialog.showAlertDialog(
                        this,
                        this.resources.getString(R.string.error_wifi_title),
                        this.resources.getString(R.string.wifi_error_message)
                    )
                }

                4 -> {// API Error
                    basedialog.showAlertDialog(
                        this,
                        this.resources.getString(R.string.error_api_title),
                        this.resources.getString(R.string.api_error_message)
                    )
                }
                5 -> {// Server Error
                    basedialog.showAlertDialog(
                        this,
                        this.resources.getString(R.string.error_server_title),
                        this.resources.getString(R.string.server_error_message)
                    )
                }
            }
            true
        })
        // The network call runs on a new thread because Android throws
        // NetworkOnMainThreadException for network access on the main thread.
        Thread(Runnable {
            try {
                var Checkwifi = baseokhttpconnect.Checkwifi(this) //判斷WiFi連線
                if (Checkwifi){
                    result = baseokhttpconnect.OkhttpConnect(body,url.toString()).toString()
                    val jsonOBJ = JSONObject(result)
                    // getString throws JSONException when a key is missing, which lands in the
                    // catch block as code 5.
                    val isSuccess = jsonOBJ.getString("isSuccess").toString();
                    message = jsonOBJ.getString("message").toString();
                    val resultlist = jsonOBJ.getString("resultlist").toString();
                    if (isSuccess.equals("Y")) {
                        val ListOK = JSONArray(resultlist)
                        if (ListOK.length() > 0) {
                            // 取得資料
                            for (i in 0 until ListOK.length() step 1) {
                                var resultlistOBJ = JSONObject(ListOK.getString(i));
                                resultUrl = resultlistOBJ.getString("URL").toString();
                            }
                            handler.sendEmptyMessage(1)
                        }else{
                            // isSuccess is Y but the list is empty, so the server's message is
                            // shown through code 2.
                            handler.sendEmptyMessage(2)
                        }
                    }else if(isSuccess.equals("N")){
                        handler.sendEmptyMessage(2) // Show Error Msg
                    }else{
                        // Any other isSuccess value, for example an empty string, counts as an API
                        // error.
                        handler.sendEmptyMessage(4) // API Error
                    }
                }else{
                    handler.sendEmptyMessage(3) // WiFi Error
                }
            }catch (e:Exception){
                // Catches connection failures and all JSON parsing errors alike, and shows the
                // generic server error.
                handler.sendEmptyMessage(5) // Server error
                Log.i("Error","e = $e")
            }
        }).start()
    }
}
