/*
 * Shows a vertical list of vaccine records for the saved user. On create it binds the views, wires
 * both back controls and reads the first stored user record. It then posts a JSON body with
 * hospital, database and ID number to a remote API on a background thread. That thread turns the
 * reply into VaccineData items in a shared list and sends a numbered message to a main-thread
 * Handler. The Handler hides the spinner and either builds the RecyclerView over that list or
 * shows an error dialog, so the list must be filled before setrecyclerView runs.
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

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixtarix.mmh_obstetrician.Dialog.BaseDialog
import com.ixtarix.mmh_obstetrician.OkhttpConnect.BaseOKhttpConnect
import com.ixtarix.mmh_obstetrician.R
import com.ixtarix.mmh_obstetrician.data.SharedPreferencesData
import com.ixtarix.mmh_obstetrician.data.UserData
import com.ixtarix.mmh_obstetrician.data.VaccineData
import com.ixtarix.mmh_obstetrician.recyclerview.Vaccine_recyclerview_Adapter

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.json.JSONArray
import org.json.JSONObject

class Vaccine : AppCompatActivity(), View.OnClickListener {
    lateinit var back: ImageView
    lateinit var back_layout: LinearLayout
    /**
     * Written by the worker thread and read by the adapter only after message 1 arrives. Items are
     * only appended, never cleared, so each run of setData adds to what is already there.
     */
    private val VaccineDataArrayList = java.util.ArrayList<VaccineData>()
    private lateinit var mAdapter: Vaccine_recyclerview_Adapter
    lateinit var recyclerView: RecyclerView
    lateinit var progressBarView: View
    lateinit var progressBar: ProgressBar
    lateinit var baseokhttpconnect: BaseOKhttpConnect
    lateinit var basedialog: BaseDialog
    lateinit var sharedPreferencesData: SharedPreferencesData
    /**
     * Replaced in findViewById by the first record from readData, and setData reads it afterwards.
     */
    private var userData = UserData()
    var result = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.vaccine)
        // The order matters because setOnclick and setData use lateinit fields assigned here, and
        // touching them earlier throws UninitializedPropertyAccessException.
        findViewById()
        setOnclick()
        setData()
    }

    fun findViewById() {
        back = findViewById(R.id.back)
        back_layout = findViewById(R.id.back_layout)
        recyclerView = findViewById(R.id.recyclerView)
        progressBarView = findViewById(R.id.progressBarView)
        progressBar = findViewById(R.id.progressBar)
        sharedPreferencesData = SharedPreferencesData()
        baseokhttpconnect = BaseOKhttpConnect()
        basedialog = BaseDialog()
        userData = sharedPreferencesData.readData(this).get(0)
    }

    fun setOnclick() {
        back.setOnClickListener(this)
        back_layout.setOnClickListener(this)
    }

    /**
     * Both controls do the same thing: open MainActivity and finish this activity so it leaves the
     * back stack.
     */
    override fun onClick(view: View?) {
        val id = view?.id
        when (id) {
            R.id.back -> {
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
            R.id.back_layout -> {
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
        }
    }

    fun setData() {
        try {
            // An empty ID number skips the request and shows the login dialog in the else branch
            // instead.
            if (userData.getIdno().toString().length > 0) {
                progressBarView.visibility = View.VISIBLE
                progressBar.visibility = View.VISIBLE
                // The worker thread and the Handler callback both capture this variable. The
                // thread sets it before sending code 2, so the dialog shows the server's MESSAGE
                // text.
                var MESSAGE = ""
                var api = baseokhttpconnect.getapiurl(this@Vaccine, "dmzphycs1079/api/obsMababy")
                var JsonObject = JSONObject()
                JsonObject.put("HOSPID", userData.getHosp().toString())
                JsonObject.put("DB", resources.getString(R.string.db))
                JsonObject.put("IDNO", userData.getIdno().toString())
                Log.i("okhttp", "jsonObject = " + JsonObject)
                var body =
                    RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull()!!, JsonObject.toString())
                // Message codes: 1 success, 2 no data, 3 no network, 4 API error, 5 exception
                var handler = Handler(Handler.Callback { msg ->
                    progressBarView.visibility = View.GONE
                    progressBar.visibility = View.GONE
                    when (msg.what) {
                        1 -> {
                            setrecyclerView()
                        }
                        2 -> {
                            basedialog.showAlertDialog(
                                this@Vaccine,
                                resources.getString(R.string.error_data_title),
                                MESSAGE
                            )
                        }
                        3 -> {
                            basedialog.showAlertDialog(
                                this@Vaccine,
                                resources.getString(R.string.error_wifi_title), resources.getString(R.string.wifi_error_message)
                            )
                        }
                        4 -> {
                            basedialog.showAlertDialog(
                                this@Vaccine,
                                resources.getString(R.string.error_api_title), resources.getString(R.string.api_error_message)
                            )
                        }
                        5 -> {
                            basedialog.showAlertDialog(
                                this@Vaccine,
                                resources.getString(R.string.error_server_title), resources.getString(R.string.server_error_message)
                            )
                        }
                    }
                    // Returning true marks the message as handled.
                    true
                })
                // The network call runs off the main thread because Android rejects network access
                // on the UI thread.
                Thread(Runnable {
                    try {
                        // Without a connection nothing is sent, and only code 3 is posted.
                        if (baseokhttpconnect.Checkwifi(this@Vaccine)) {
                            result = baseokhttpconnect.OkhttpConnect(body, api.toString()).toString()
                            var JsonObject = JSONObject(result)
                            // getString throws JSONException when a key is missing, which the
                            // catch below turns into code 5.
                            var ISSUCCESS = JsonObject.getString("ISSUCCESS").toString()
                            MESSAGE = JsonObject.getString("MESSAGE").toString()
                            var RESULTLIST = JsonObject.getString("RESULTLIST").toString()
                            // For example, "Y" with a two-item RESULTLIST appends two records and
                            // sends 1, and "Y" with an empty array sends 2. "N" also sends 2, and
                            // any other value sends 4.
                            if (ISSUCCESS == "Y") {
                                var JSONArray = JSONArray(RESULTLIST)
                                if (JSONArray.length() > 0) {
                                    // The range 0..length-1 is inclusive, so every array index is
                                    // visited once.
                                    for (i in 0..JSONArray.length() - 1) {
                                        var JsonObject = JSONObject(JSONArray.getString(i))
                                        var DataModel = VaccineData()
                                        // The length check keeps an empty field as an empty string
                                        // on the model.
                                        DataModel.BPNO = if (JsonObject.getString("BPNO").length > 0) JsonObject.getString("BPNO").toString() else ""
                                        DataModel.BDATE = if (JsonObject.getString("BDATE").length > 0) JsonObject.getString("BDATE").toString() else ""
                                        VaccineDataArrayList.add(DataModel)
                                    }
                                    handler.sendEmptyMessage(1)
                                } else {
                                    handler.sendEmptyMessage(2)
                                }
                            } else if (ISSUCCESS == "N") {
                                handler.sendEmptyMessage(2)
                            } else {
                                handler.sendEmptyMessage(4)
                            }
                        } else {
                            handler.sendEmptyMessage(3)
                        }
                    } catch (e: Exception) {
                        handler.sendEmptyMessage(5)
                        Log.i("Error", "e = " + e)
                    }
                }).start()
            } else {
                basedialog.showAlertDialog(this@Vaccine, resources.getString(R.string.error_data_title), resources.getString(R.string.password_login_message))
            }
        } catch (e: Exception) {
            Log.i("Error", "e = " + e)
        }
    }

    /**
     * Each call builds a new adapter over the shared list and a vertical LinearLayoutManager,
     * replacing whatever the RecyclerView held before.
     */
    fun setrecyclerView() {
        mAdapter = Vaccine_recyclerview_Adapter(this, VaccineDataArrayList)
        var mLayoutManager = LinearLayoutManager(this)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = mLayoutManager
        recyclerView.adapter = mAdapter
    }
}
