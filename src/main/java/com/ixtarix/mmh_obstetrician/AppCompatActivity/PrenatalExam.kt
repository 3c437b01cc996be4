/*
 * Shows one user's prenatal record: the name, EDC and week count, then a list of their exams.
 * onCreate binds the views, reads the stored UserData and starts callapi_obsEdc. That method posts
 * a JSON request on a worker thread, parses RESULTLIST into PrenatalExamUserDataArrayList and
 * signals a main-thread Handler with a numeric code. The Handler fills the header and only then
 * starts callapi_obsExm. That call fills PrenatalExamDateArrayList the same way and hands it to
 * the RecyclerView through setrecyclerView. Either back control returns to MainActivity and closes
 * this screen.
 */
package com.ixtarix.mmh_obstetrician.AppCompatActivity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixtarix.mmh_obstetrician.Dialog.BaseDialog
import com.ixtarix.mmh_obstetrician.OkhttpConnect.BaseOKhttpConnect
import com.ixtarix.mmh_obstetrician.R
import com.ixtarix.mmh_obstetrician.data.PrenatalExamDate
import com.ixtarix.mmh_obstetrician.data.PrenatalExamUserData
import com.ixtarix.mmh_obstetrician.data.SharedPreferencesData
import com.ixtarix.mmh_obstetrician.data.UserData
import com.ixtarix.mmh_obstetrician.recyclerview.PrenatalExam_recyclerview_Adapter

import java.util.ArrayList

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.json.JSONArray
import org.json.JSONObject

class PrenatalExam : AppCompatActivity() , View.OnClickListener{
    lateinit var sharedPreferencesData: SharedPreferencesData
    lateinit var baseokhttpconnect: BaseOKhttpConnect
    lateinit var basedialog: BaseDialog
    /**
     * Holds the raw response text of the latest request. Both worker threads write it, and each
     * parses it right after assigning it.
     */
    var result: String = ""
    lateinit var progressBarView: View
    lateinit var progressBar: ProgressBar
    lateinit var name_value: TextView
    lateinit var data_value: TextView
    lateinit var week_value: TextView
    lateinit var back_layout: LinearLayout
    lateinit var back: ImageView
    /**
     * Replaced in findViewById by the first entry that SharedPreferencesData.readData returns, so
     * both API calls send that user's hospital and ID.
     */
    private var userData = UserData()
    /**
     * Filled only by the obsEdc worker thread. The success handler reads just element 0 for the
     * header fields.
     */
    private val PrenatalExamUserDataArrayList = ArrayList<PrenatalExamUserData>()
    /**
     * Filled by the obsExm worker thread, then passed as-is to the adapter in setrecyclerView, so
     * the list shows these same objects.
     */
    private val PrenatalExamDateArrayList = ArrayList<PrenatalExamDate>()
    lateinit var recyclerView: RecyclerView
    private lateinit var mAdapter: PrenatalExam_recyclerview_Adapter

    /**
     * The order matters: the lateinit views and helpers must be assigned before setOnclick or
     * callapi_obsEdc touch them. If any step throws, the rest are skipped and the exception is
     * only logged.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            setContentView(R.layout.prenatalexamview)
            findViewById()
            setOnclick()
            callapi_obsEdc()
        }catch (e:Exception){
            Log.i("EE","E = $e")
        }
    }
    fun findViewById() {
        back = findViewById<ImageView>(R.id.back)
        back_layout = findViewById<LinearLayout>(R.id.back_layout)
        name_value = findViewById<TextView>(R.id.name_value)
        data_value = findViewById<TextView>(R.id.data_value)
        week_value = findViewById<TextView>(R.id.week_value)
        recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        progressBarView = findViewById(R.id.progressBarView)
        progressBar = findViewById(R.id.progressBar)
        sharedPreferencesData = SharedPreferencesData()
        baseokhttpconnect = BaseOKhttpConnect()
        basedialog = BaseDialog()
        userData = sharedPreferencesData.readData(this)[0]
    }

    fun setOnclick() {
        // 設定按了會有反應
        back.setOnClickListener(this)
        back_layout.setOnClickListener(this)
    }

    /**
     * Both ids do the same thing. They open MainActivity and finish this activity, so pressing
     * back later does not return here.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back -> {
                startActivity(Intent(this@PrenatalExam, MainActivity::class.java))
                finish()
            }
            R.id.back_layout -> {
                startActivity(Intent(this@PrenatalExam, MainActivity::class.java))
                finish()
            }
        }
    }

    // 資料表
    fun callapi_obsEdc() {
        try {
            // A request goes out only when the ID text is non-empty. Otherwise the data-error
            // dialog is shown with the login message, and nothing loads.
            if("${userData.getIdno()}".isNotEmpty()) {
                // The loading views are shown here, and the Handler hides them again first on
                // every result code.
                progressBarView.visibility = View.VISIBLE
                progressBar.visibility = View.VISIBLE
                // Captured by both the worker and the Handler. The worker stores the server's
                // MESSAGE in it before it posts any code, so code 2 can show that text.
                var message = ""
                val apiname = "dmzphycs1079/api/obsEdc"
                // Built from the endpoint name by BaseOKhttpConnect.getapiurl. Both loaders send
                // the same HOSPID, DB and IDNO fields, only to different endpoints.
                var url: String = baseokhttpconnect.getapiurl(this@PrenatalExam, apiname)

                val jsonObject = JSONObject()
                jsonObject.put("HOSPID", "${userData.getHosp()}")
                jsonObject.put("DB", resources.getString(R.string.db))
                jsonObject.put("IDNO", "${userData.getIdno()}")
                Log.i("okhttp", "jsonObject = $jsonObject")
                val body = RequestBody.create(
                    "application/json; charset=utf-8".toMediaTypeOrNull()!!,
                    jsonObject.toString()
                )
                // Created on the main thread during onCreate, so its callback runs on the main
                // thread. That lets the worker thread send only codes and leave all view changes
                // here. Codes: 1 success, 2 data error with server text, 3 no network, 4
                // unexpected ISSUCCESS value, 5 exception.
                val handler = Handler(Handler.Callback { msg ->
                    progressBarView.visibility = View.GONE
                    progressBar.visibility = View.GONE
                    when (msg.what) {
                        1 -> {// 訪問成功

                            // 指資料
                            name_value.setText(PrenatalExamUserDataArrayList.get(0).MANAME.toString())
                            data_value.setText(PrenatalExamUserDataArrayList.get(0).EDC.toString())
                            week_value.setText(PrenatalExamUserDataArrayList.get(0).APWEEKS.toString())
                            callapi_obsExm()
                        }
                        2 -> {// 資料錯誤
                            basedialog.showAlertDialog(
                                this@PrenatalExam,
                                resources.getString(R.string.error_data_title),
                                message
                            );
                        }
                        3 -> {// 網路錯誤
                            basedialog.showAlertDialog(
                                this@PrenatalExam,
                                resources.getString(R.string.error_wifi_title),
                                resources.getString(R.string.wifi_error_message)
                            );
                        }
                        4 -> {// API錯誤
                            basedialog.showAlertDialog(
                                this@PrenatalExam,
                                resources.getString(R.string.error_api_title),
                                resources.getString(R.string.api_error_message)
                            );
                        }
                        5 -> {// 伺服器錯誤
                            basedialog.showAlertDialog(
                                this@PrenatalExam,
                                resources.getString(R.string.error_server_title),
                                resources.getString(R.string.server_error_message)
                            );
                        }
                    }
                    true
                })
                // Runs the blocking HTTP call off the main thread. Exceptions here never reach the
                // outer try, which is why run has its own catch that maps them to code 5.
                var Thread: Thread = object : Thread() {
                    override fun run() {
                        try {
                            // When Checkwifi reports no connection, no request is made and code 3
                            // is posted.
                            if (baseokhttpconnect.Checkwifi(this@PrenatalExam)) { //有網路
                                result = baseokhttpconnect.OkhttpConnect(body, url.toString())
                                    .toString()
                                // getString throws when a key is missing, and JSONArray throws on
                                // text that is not an array. Either case lands in the catch below
                                // as code 5.
                                val jsonObject = JSONObject(result)
                                val ISSUCCESS = jsonObject.getString("ISSUCCESS").toString()
                                message = jsonObject.getString("MESSAGE").toString()
                                val RESULTLIST = jsonObject.getString("RESULTLIST").toString()
                                val jsonArray = JSONArray(RESULTLIST)
                                if (jsonArray.length() > 0) {
                                    val len = jsonArray.length()
                                    for (i in 0 until len) {
                                        // Each array element is read as a string and parsed again
                                        // into its own JSONObject.
                                        val jsonItem = JSONObject(jsonArray.getString(i))
                                        var PrenatalExamUserData = PrenatalExamUserData()
                                        // Each field is copied as a string. The ternary gives an
                                        // empty string only when the value is already empty, so in
                                        // effect the value passes through unchanged.
                                        PrenatalExamUserData.MAPNO = if (jsonItem.getString("MAPNO").length > 0) jsonItem.getString("MAPNO").toString() else ""
                                        PrenatalExamUserData.MANAME = if (jsonItem.getString("MANAME").length > 0) jsonItem.getString("MANAME").toString() else ""
                                        PrenatalExamUserData.EDC = if (jsonItem.getString("EDC").length > 0) jsonItem.getString("EDC").toString() else ""
                                        PrenatalExamUserData.APWEEKS = if (jsonItem.getString("APWEEKS").length > 0) jsonItem.getString("APWEEKS").toString() else ""
                                        PrenatalExamUserDataArrayList.add(PrenatalExamUserData)
                                    }
                                }
                                // "Y" with rows gives 1, "N" or "Y" with no rows gives 2, and
                                // anything else, such as "" or "y", gives 4.
                                if (ISSUCCESS == "Y" && jsonArray.length() > 0) { // 資料有傳回
                                    handler.sendEmptyMessage(1)
                                } else if (ISSUCCESS == "N" || ISSUCCESS == "Y") {//資料無回傳
                                    handler.sendEmptyMessage(2)
                                } else {// API錯誤
                                    handler.sendEmptyMessage(4)
                                }
                            } else {
                                handler.sendEmptyMessage(3)
                            }
                        } catch (e: Exception) {
                            // Covers failures in the request, the JSON parsing or a missing key,
                            // and shows the server-error dialog.
                            handler.sendEmptyMessage(5)
                            Log.i("Error", "e = $e")
                        }
                    }
                }
                Thread.start()
            }else{
                basedialog.showAlertDialog(this@PrenatalExam,resources.getString(R.string.error_data_title),resources.getString(R.string.password_login_message));
            }
        }catch (e:Exception){
            // Only setup failures reach here, such as building the URL or the request body,
            // because the worker thread has its own catch.
            Log.i("Error","e = $e")
        }
    }

    // 資料表
    fun callapi_obsExm() {
        // There is no ID check here. This method is reached only from callapi_obsEdc's success
        // branch, after that check has passed.
        try {
                progressBarView.visibility = View.VISIBLE
                progressBar.visibility = View.VISIBLE
                var message = ""
                val apiname = "dmzphycs1079/api/obsExm"
                var url: String = baseokhttpconnect.getapiurl(this@PrenatalExam, apiname)

                val jsonObject = JSONObject()
                jsonObject.put("HOSPID", "${userData.getHosp()}")
                jsonObject.put("DB", resources.getString(R.string.db))
                jsonObject.put("IDNO", "${userData.getIdno()}")
                Log.i("okhttp", "jsonObject = $jsonObject")
                // A fixed, valid content-type string, so toMediaTypeOrNull returns a value and the
                // non-null assertion holds.
                val body = RequestBody.create(
                    "application/json; charset=utf-8".toMediaTypeOrNull()!!,
                    jsonObject.toString()
                )
                // Same code scheme as in callapi_obsEdc. Here success builds the exam list instead
                // of filling text fields.
                val handler = Handler(Handler.Callback { msg ->
                    progressBarView.visibility = View.GONE
                    progressBar.visibility = View.GONE
                    when (msg.what) {
                        1 -> {// 訪問成功
                            setrecyclerView()
                        }
                        2 -> {// 資料錯誤
                            basedialog.showAlertDialog(
                                this@PrenatalExam,
                                resources.getString(R.string.error_data_title),
                                message
                            );
                        }
                        3 -> {// 網路錯誤
                            basedialog.showAlertDialog(
                                this@PrenatalExam,
                                resources.getString(R.string.error_wifi_title),
                                resources.getString(R.string.wifi_error_message)
                            );
                        }
                        4 -> {// API錯誤
                            basedialog.showAlertDialog(
                                this@PrenatalExam,
                                resources.getString(R.string.error_api_title),
                                resources.getString(R.string.api_error_message)
                            );
                        }
                        5 -> {// 伺服器錯誤
                            basedialog.showAlertDialog(
                                this@PrenatalExam,
                                resources.getString(R.string.error_server_title),
                                resources.getString(R.string.server_error_message)
                            );
                        }
                    }
                    true
                })
                var Thread: Thread = object : Thread() {
                    override fun run() {
                        try {
                            if (baseokhttpconnect.Checkwifi(this@PrenatalExam)) { //有網路
                                // Overwrites the shared result field that callapi_obsEdc used.
                                // That call has already finished parsing, because this request
                                // starts only from its success handler.
                                result = baseokhttpconnect.OkhttpConnect(body, url.toString())
                                    .toString()
                                val jsonObject = JSONObject(result)
                                val ISSUCCESS = jsonObject.getString("ISSUCCESS").toString()
                                message = jsonObject.getString("MESSAGE").toString()
                                val RESULTLIST = jsonObject.getString("RESULTLIST").toString()
                                val jsonArray = JSONArray(RESULTLIST)
                                if (jsonArray.length() > 0) {
                                    val len = jsonArray.length()
                                    for (i in 0 until len) {
                                        val jsonItem = JSONObject(jsonArray.getString(i))
                                        var PrenatalExamDate = PrenatalExamDate()
                                        // Each exam row keeps the server's values as raw strings,
                                        // such as blood pressure, exam date, weight and weeks. Any
                                        // formatting is left to the adapter.
                                        PrenatalExamDate.BLDPRESS = if (jsonItem.getString("BLDPRESS").length > 0) jsonItem.getString("BLDPRESS").toString() else ""
                                        PrenatalExamDate.OPDEXMDT = if (jsonItem.getString("OPDEXMDT").length > 0) jsonItem.getString("OPDEXMDT").toString() else ""
                                        PrenatalExamDate.GLUCOSUR = if (jsonItem.getString("GLUCOSUR").length > 0) jsonItem.getString("GLUCOSUR").toString() else ""
                                        PrenatalExamDate.CRWEIGHT = if (jsonItem.getString("CRWEIGHT").length > 0) jsonItem.getString("CRWEIGHT").toString() else ""
                                        PrenatalExamDate.APWEEKS = if (jsonItem.getString("APWEEKS").length > 0) jsonItem.getString("APWEEKS").toString() else ""
                                        PrenatalExamDate.ALBUMINU = if (jsonItem.getString("ALBUMINU").length > 0) jsonItem.getString("ALBUMINU").toString() else ""
                                        PrenatalExamDate.EDEMA = if (jsonItem.getString("EDEMA").length > 0) jsonItem.getString("EDEMA").toString() else ""
                                        PrenatalExamDateArrayList.add(PrenatalExamDate)
                                    }
                                }
                                // Same mapping as the first loader: "Y" shows the list, "N" shows
                                // the server message, and any other value shows the API-error
                                // dialog.
                                if (ISSUCCESS == "Y") { // 資料有傳回
                                    handler.sendEmptyMessage(1)
                                } else if (ISSUCCESS == "N") {//資料無回傳
                                    handler.sendEmptyMessage(2)
                                } else {// API錯誤
                                    handler.sendEmptyMessage(4)
                                }
                            } else {
                                handler.sendEmptyMessage(3)
                            }
                        } catch (e: Exception) {
                            handler.sendEmptyMessage(5)
                            Log.i("Error", "e = $e")
                        }
                    }
                }
                Thread.start()
        }catch (e:Exception){
            Log.i("Error","e = $e")
        }
    }

    // 資料表
    fun setrecyclerView() {
        // Builds a new adapter on the already filled list and a vertical linear layout, and
        // attaches both. This runs on the main thread from the Handler, after the worker has
        // finished adding rows.
        mAdapter=PrenatalExam_recyclerview_Adapter(this,PrenatalExamDateArrayList)
        val mLayoutManager = LinearLayoutManager(this@PrenatalExam)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL // Vertical直式列表 ,Horizontal横向列表
        recyclerView.layoutManager = mLayoutManager
        recyclerView.adapter=mAdapter

    }
}
