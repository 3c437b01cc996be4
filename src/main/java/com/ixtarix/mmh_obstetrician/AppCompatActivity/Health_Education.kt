/*
 * Shows a list of health-education entries fetched from a remote endpoint for the stored hospital.
 * onCreate binds the views, wires the two back controls and calls setData. setData posts a JSON
 * request on a background thread, and that thread fills HealthEducationDataArrayList and sends a
 * numeric code to a Handler created on the UI thread. The Handler hides the progress views and
 * then either builds the RecyclerView from the filled list or shows an error dialog chosen by the
 * code. The worker writes the list and the server message before it sends a code, so the Handler
 * reads them only after they are set.
 */
package com.ixtarix.mmh_obstetrician.AppCompatActivity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixtarix.mmh_obstetrician.Dialog.BaseDialog
import com.ixtarix.mmh_obstetrician.OkhttpConnect.BaseOKhttpConnect
import com.ixtarix.mmh_obstetrician.R
import com.ixtarix.mmh_obstetrician.data.HealthEducationData
import com.ixtarix.mmh_obstetrician.data.SharedPreferencesData
import com.ixtarix.mmh_obstetrician.data.UserData
import com.ixtarix.mmh_obstetrician.recyclerview.HealthEducation_recyclerview_Adapter

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.json.JSONArray
import org.json.JSONObject

/**
 * Handles its own back-control clicks through View.OnClickListener, registered in setOnclick.
 */
class Health_Education : AppCompatActivity(), View.OnClickListener {

    lateinit var back: ImageView
    lateinit var recyclerView: RecyclerView
    private lateinit var mAdapter: HealthEducation_recyclerview_Adapter
    lateinit var baseokhttpconnect: BaseOKhttpConnect
    /**
     * Written only by the worker thread in setData and handed to the adapter in setrecyclerView;
     * items are appended and never cleared, so each call to setData adds to what is already there.
     */
    private val HealthEducationDataArrayList = ArrayList<HealthEducationData>()
    private var userData = UserData()
    lateinit var sharedPreferencesData: SharedPreferencesData
    /**
     * Raw response text; it stays empty until the request returns.
     */
    var result: String = ""
    lateinit var basedialog: BaseDialog
    lateinit var back_layout: LinearLayout
    lateinit var progressBarView: View
    lateinit var progressBar: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.health_education)
        findViewById()
        setOnclick()
        setData()
    }

    /**
     * Must run before setOnclick and setData, which both use the views and helpers assigned here.
     */
    fun findViewById() {
        back = findViewById(R.id.back)
        recyclerView = findViewById(R.id.recyclerView)
        back_layout =findViewById(R.id.back_layout)
        progressBarView = findViewById(R.id.progressBarView)
        progressBar = findViewById(R.id.progressBar)

        sharedPreferencesData = SharedPreferencesData()

        baseokhttpconnect = BaseOKhttpConnect()
        basedialog = BaseDialog()

        // Takes the first stored user record; its hosp value becomes the HOSPID sent in setData.
        userData = sharedPreferencesData.readData(this)[0]

    }

    fun setOnclick() {
        back.setOnClickListener(this)
        back_layout.setOnClickListener(this)
    }

    /**
     * Both back controls open MainActivity and finish this activity, so it does not stay on the
     * back stack.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.back -> {
                val intent = Intent(this@Health_Education, MainActivity::class.java)
                startActivity(intent)
                finish()
            }
            R.id.back_layout -> {
                val intent = Intent(this@Health_Education, MainActivity::class.java)
                startActivity(intent)
                finish()
            }
        }

    }

    @SuppressLint("HandlerLeak")
    fun setData() {
        try {
            // The progress views stay visible until the Handler receives any code.
            progressBarView.visibility = View.VISIBLE
            progressBar.visibility = View.VISIBLE
            // Shared by the worker and the Handler: the worker sets it from the response's
            // "message" field before sending a code, so the code 2 dialog shows the server's own
            // text.
            var message: String = ""
            var url = baseokhttpconnect.getapiurl(this, "DMZ_WebAPI_OGHEDUB929/api/OgheduHealth")

            val jsonObject = JSONObject()
            // The request body is {"HOSPID": hosp as text, "DB": the db string resource}.
            jsonObject.put("HOSPID", userData.hosp.toString())
            jsonObject.put("DB", resources.getString(R.string.db))
            Log.i("okhttp", "jsonObject = $jsonObject")
            val body = RequestBody.create(
                "application/json; charset=utf-8".toMediaTypeOrNull()!!,
                jsonObject.toString()
            )

            // 1: data loaded, 2: no data, 3: no network, 4: API error, 5: server error
            val handler = Handler { msg ->
                progressBarView.visibility = View.GONE
                progressBar.visibility = View.GONE
                // Assigned only in the error branches; branch 1 never reads them, which Kotlin
                // allows.
                val title: String
                val errMessage: String
                when (msg.what) {
                    1 -> {
                        // The list is complete when code 1 arrives, because the worker appends
                        // every item before sending it.
                        setrecyclerView()
                    }
                    2 -> {
                        title = resources.getString(R.string.error_data_title)
                        errMessage = message
                        basedialog.showAlertDialog(this, title, errMessage)
                    }
                    3 -> {
                        title = resources.getString(R.string.error_wifi_title)
                        errMessage = resources.getString(R.string.wifi_error_message)
                        basedialog.showAlertDialog(this, title, errMessage)
                    }
                    4 -> {
                        title = resources.getString(R.string.error_api_title)
                        errMessage = resources.getString(R.string.api_error_message)
                        basedialog.showAlertDialog(this, title, errMessage)
                    }
                    5 -> {
                        title = resources.getString(R.string.error_server_title)
                        errMessage = resources.getString(R.string.server_error_message)
                        basedialog.showAlertDialog(this, title, errMessage)
                    }

                }
                true
            }
            // The network call and the parsing run off the UI thread; only Handler messages cross
            // back.
            Thread {
                try {
                    // Without connectivity no request is made and code 3 is sent.
                    if (baseokhttpconnect.Checkwifi(this)) {
                        result = baseokhttpconnect.OkhttpConnect(body, url.toString()).toString()

                        // A body that is not JSON, or one missing any of the three keys, throws
                        // here and ends in code 5 through the catch below.
                        val json = JSONObject(result)
                        val isSuccess = json.getString("isSuccess")
                        message = json.getString("message")
                        val resultlist = json.getString("resultlist")

                        // "Y" with items sends 1; "Y" with an empty array, e.g. resultlist "[]",
                        // sends 2 with the server message; "N" sends 2; any other value sends 4.
                        if (isSuccess == "Y") {
                            val jsonArray = JSONArray(resultlist)
                            if (jsonArray.length() > 0) {
                                for (i in 0 until jsonArray.length()) {
                                    // Each array element is read as a string and then parsed again
                                    // as an object.
                                    val jsonItem = JSONObject(jsonArray.getString(i))
                                    val healthEducationData = HealthEducationData()
                                    // REMARK, SUBTITLE and URL must all be present: getString
                                    // throws on a missing key, which sends code 5 and leaves any
                                    // items already appended in the list.
                                    healthEducationData.REMARK =
                                        if (jsonItem.getString("REMARK").isNotEmpty()) {
                                            jsonItem.getString("REMARK")
                                        } else {
                                            ""
                                        }
                                    healthEducationData.SUBTITLE =
                                        if (jsonItem.getString("SUBTITLE").isNotEmpty()) {
                                            jsonItem.getString("SUBTITLE")
                                        } else {
                                            ""
                                        }
                                    healthEducationData.URL =
                                        if (jsonItem.getString("URL").isNotEmpty()) {
                                            jsonItem.getString("URL")
                                        } else {
                                            ""
                                        }
                                    HealthEducationDataArrayList.add(healthEducationData)

                                }
                                handler.sendEmptyMessage(1)
                            } else {
                                handler.sendEmptyMessage(2)
                            }
                        } else if (isSuccess == "N") {
                            handler.sendEmptyMessage(2)

                        } else {
                            handler.sendEmptyMessage(4)
                        }

                    } else {
                        handler.sendEmptyMessage(3)
                    }
                } catch (e: Exception) {
                    // Covers any failure in the request or the parsing on the worker thread.
                    handler.sendEmptyMessage(5)
                    Log.i("Error", "e = $e")
                }

            }.start()

        } catch (e: Exception) {
            // Only failures while building the request on the UI thread reach this catch;
            // worker-thread errors are handled inside the thread.
            Log.i("Error", "e = $e")
        }
    }

    /**
     * Called only by the Handler on code 1; each call builds a new adapter over the shared list
     * and lays it out vertically.
     */
    fun setrecyclerView() {
        mAdapter = HealthEducation_recyclerview_Adapter(this, HealthEducationDataArrayList)
        val layoutManager = LinearLayoutManager(this).also {
            it.orientation = LinearLayoutManager.VERTICAL
        }
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter

    }
}
