/*
 * Shows the vaccine records for one patient number received from the launching screen. onCreate
 * binds views and helpers first, because setOnclick and setData read the lateinit fields that
 * findViewById sets. setData posts a JSON request on a worker thread and parses the reply into a
 * shared list. It then signals a main-thread Handler with a numeric code. That Handler hides the
 * progress views and either fills the header and list or shows an error dialog.
 */
package com.ixtarix.mmh_obstetrician.AppCompatActivity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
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
import com.ixtarix.mmh_obstetrician.data.SharedPreferencesData
import com.ixtarix.mmh_obstetrician.data.UserData
import com.ixtarix.mmh_obstetrician.data.VaccineDeatilData
import com.ixtarix.mmh_obstetrician.recyclerview.VaccineDeatil_recyclerview_Adapter

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONArray
import org.json.JSONObject

/**
 * Both back controls return to the Vaccine screen and close this one.
 */
class VaccineDeatil : AppCompatActivity(), View.OnClickListener {

    lateinit var baseokhttpconnect: BaseOKhttpConnect
    lateinit var basedialog: BaseDialog
    lateinit var sharedPreferencesData: SharedPreferencesData
    lateinit var back: ImageView
    lateinit var back_layout: LinearLayout
    lateinit var recyclerView: RecyclerView
    lateinit var name: TextView
    lateinit var birth: TextView
    lateinit var progressBarView: View
    lateinit var progressBar: ProgressBar
    /**
     * Assigned only in setrecyclerView, so it exists only after a load succeeds.
     */
    private lateinit var mAdapter: VaccineDeatil_recyclerview_Adapter

    private var userData = UserData()
    /**
     * The worker thread fills this list before it sends message 1, and the main thread reads it
     * only after that message.
     */
    private val VaccineDeatilDataArrayList = ArrayList<VaccineDeatilData>()
    /**
     * The raw reply text, written by the worker thread.
     */
    var result = ""
    /**
     * Filled from the bundle key "BPNO" and sent to the API under the name PNO.
     */
    var PNO = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.vaccinedeatil)
        findViewById()
        setOnclick()
        setData()
    }

    /**
     * This takes no arguments, so it overloads Activity.findViewById(id) rather than replacing it;
     * the calls inside resolve to the framework version.
     */
    fun findViewById(){
        back = findViewById(R.id.back)
        back_layout = findViewById(R.id.back_layout)
        recyclerView = findViewById(R.id.recyclerView)
        progressBarView = findViewById(R.id.progressBarView)
        progressBar = findViewById(R.id.progressBar)
        name = findViewById(R.id.name)
        birth = findViewById(R.id.birth)
        sharedPreferencesData = SharedPreferencesData()
        baseokhttpconnect = BaseOKhttpConnect()
        basedialog = BaseDialog()
        // Uses element 0 of what readData returns; its hosp value becomes HOSPID in the request.
        userData = sharedPreferencesData.readData(this)[0]
        val bundle: Bundle? = intent.getBundleExtra("Data")
        // The launching intent must carry a "Data" bundle holding a "BPNO" string; otherwise !!
        // throws a NullPointerException and onCreate fails.
        PNO = bundle?.getString("BPNO")!!
    }

    fun setOnclick(){
        back.setOnClickListener(this)
        back_layout.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if(v?.id == R.id.back){
            startActivity(Intent(this, Vaccine::class.java))
            finish()
        } else if(v?.id == R.id.back_layout){
            startActivity(Intent(this, Vaccine::class.java))
            finish()
        }
    }

    /**
     * Shows the progress views, builds a body of HOSPID, DB and PNO, then leaves the network call
     * and parsing to a background thread.
     */
    fun setData(){
        try {
            progressBarView.visibility = View.VISIBLE
            progressBar.visibility = View.VISIBLE
            val url = baseokhttpconnect.getapiurl(this, "DMZ_WebAPI_OGHEDUB929/api/OgheduVaccine")
            val jsonObject = JSONObject()
            jsonObject.put("HOSPID", userData.hosp.toString())
            jsonObject.put("DB", getString(R.string.db))
            jsonObject.put("PNO", PNO)
            Log.i("okhttp", "jsonObject = $jsonObject")
            val JSON = "application/json; charset=utf-8".toMediaTypeOrNull()!!
            val body = jsonObject.toString().toRequestBody(JSON)
            // Shared by the Handler and the worker: the worker stores the reply's "message" here,
            // and case 2 shows it as the dialog body.
            var str = ""
            // 1: data loaded, 2: no data, 3: no network, 4: API error, 5: server error
            val handler = Handler { msg: Message ->
                progressBarView.visibility = View.GONE
                progressBar.visibility = View.GONE
                // Case 1 is sent only when the array has at least one entry, so index 0 exists;
                // the header uses the first record's name and birth date.
                when (msg.what) {
                    1 -> {
                        name.text = VaccineDeatilDataArrayList[0].PATIENT_NAME.toString().trim()
                        birth.text = VaccineDeatilDataArrayList[0].BIRTH.toString().trim()
                        setrecyclerView()
                    }
                    2 ->{
                        val error_title = resources.getString(R.string.error_data_title)
                        basedialog.showAlertDialog(this, error_title, str)
                    }
                    3 ->{
                        val error_title = resources.getString(R.string.error_wifi_title)
                        val error_message = resources.getString(R.string.wifi_error_message)
                        basedialog.showAlertDialog(this, error_title, error_message)
                    }
                    4 ->{
                        val error_title = resources.getString(R.string.error_api_title)
                        val error_message = resources.getString(R.string.api_error_message)
                        basedialog.showAlertDialog(this, error_title, error_message)
                    }
                    5 ->{
                        val error_title = resources.getString(R.string.error_server_title)
                        val error_message = resources.getString(R.string.server_error_message)
                        basedialog.showAlertDialog(this, error_title, error_message)
                    }
                }
                // Returning true marks the message as handled.
                true
            }
            // The request runs off the main thread because Android rejects network calls on the UI
            // thread; results come back only through handler messages.
            val mThread: Thread = object : Thread() {
                override fun run() {
                    try {
                        if (baseokhttpconnect.Checkwifi(this@VaccineDeatil)) {
                            result = baseokhttpconnect.OkhttpConnect(body, url).toString()
                            val jsonObject = JSONObject(result)
                            // getString throws JSONException if "isSuccess", "message" or
                            // "resultlist" is missing, so such a reply lands in case 5.
                            val isSuccess = jsonObject.getString("isSuccess").toString()
                            str = jsonObject.getString("message").toString()
                            val resultlist = jsonObject.getString("resultlist").toString()
                            // Routing: "Y" with items gives 1, "Y" with an empty array or "N"
                            // gives 2, and any other value gives 4; for example, "Y" with two
                            // items adds two records and sends 1.
                            if(isSuccess.equals("Y")) {
                                val jsonArray = JSONArray(resultlist)
                                if (jsonArray.length() > 0) {
                                    for (i in 0 until jsonArray.length()){
                                        // Each element is read back as its JSON text and parsed
                                        // again into its own object.
                                        val jsonObject: JSONObject = JSONObject(jsonArray.getString(i))
                                        val list = VaccineDeatilData()
                                        // Every listed key must be present, or getString throws
                                        // and the whole load reports case 5.
                                        list.PNO = if(jsonObject.getString("PNO").length > 0) jsonObject.getString("PNO").toString() else ""
                                        list.PATIENT_NAME = if(jsonObject.getString("PATIENT_NAME").length > 0) jsonObject.getString("PATIENT_NAME").toString() else ""
                                        list.BIRTH = if(jsonObject.getString("BIRTH").length > 0) jsonObject.getString("BIRTH").toString() else ""
                                        list.SUBDEPT = if(jsonObject.getString("SUBDEPT").length > 0) jsonObject.getString("SUBDEPT").toString() else ""
                                        list.SUBTITLE = if(jsonObject.getString("SUBTITLE").length > 0) jsonObject.getString("SUBTITLE").toString() else ""
                                        list.URL = if(jsonObject.getString("URL").length > 0) jsonObject.getString("URL").toString() else ""
                                        list.VACCINEDATE = if(jsonObject.getString("VACCINEDATE").length > 0) jsonObject.getString("VACCINEDATE").toString() else ""
                                        list.TIMENO = if(jsonObject.getString("TIMENO").length > 0) jsonObject.getString("TIMENO").toString() else ""
                                        list.TIMETYPE = if(jsonObject.getString("TIMETYPE").length > 0) jsonObject.getString("TIMETYPE").toString() else ""
                                        // Records keep the server's order, which the adapter shows
                                        // top to bottom.
                                        VaccineDeatilDataArrayList.add(list)
                                    }
                                    handler.sendEmptyMessage(1)
                                } else {
                                    handler.sendEmptyMessage(2)
                                }
                            }else if(isSuccess.equals("N")){
                                handler.sendEmptyMessage(2)
                            } else {
                                handler.sendEmptyMessage(4)
                            }
                        } else {
                            handler.sendEmptyMessage(3)
                        }
                    } catch (e: Exception){
                        handler.sendEmptyMessage(5)
                        Log.i("Error","e = $e" )
                    }
                }
            }
            mThread.start()
        } catch (e: Exception){
            Log.i("Error","e = $e" )
        }
    }

    /**
     * Called only from message 1; the adapter gets the same list instance the worker filled and
     * shows it in a vertical linear layout.
     */
    fun setrecyclerView(){
        mAdapter = VaccineDeatil_recyclerview_Adapter(VaccineDeatilDataArrayList)
        val mLayoutManager = LinearLayoutManager(this)
        mLayoutManager.orientation = RecyclerView.VERTICAL
        recyclerView.layoutManager = mLayoutManager
        recyclerView.adapter = mAdapter
    }
}
