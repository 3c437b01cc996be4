/*
 * Loads and lists ultrasound dates for the user stored in shared preferences. onCreate binds the
 * views, wires the back controls, then calls setData, which posts HOSPID, DB and IDNO as JSON to
 * the echo-date API on a worker thread. The worker parses the JSON array reply into
 * UltrasoundDateListData entries in a shared list. It then sends a code to a Handler, which hides
 * the progress views and either builds the RecyclerView from that list or shows an error dialog.
 * findViewById must run before setData, because setData reads userData, the views and the helper
 * objects created there.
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
import com.ixtarix.mmh_obstetrician.data.SharedPreferencesData
import com.ixtarix.mmh_obstetrician.data.UltrasoundDateListData
import com.ixtarix.mmh_obstetrician.data.UserData
import com.ixtarix.mmh_obstetrician.recyclerview.UltrasoundDate_recyclerview_Adapter

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.json.JSONArray
import org.json.JSONObject

class Ultrasound : AppCompatActivity(), View.OnClickListener {

    lateinit var sharedPreferencesData: SharedPreferencesData
    lateinit var baseokhttpconnect: BaseOKhttpConnect
    lateinit var basedialog: BaseDialog
    lateinit var back_layout: LinearLayout
    lateinit var back: ImageView
    lateinit var title: TextView
    private var userData = UserData()
    private lateinit var UltrasoundDate_recyclerview_Adapter: UltrasoundDate_recyclerview_Adapter
    lateinit var recyclerView: RecyclerView
    lateinit var progressBarView: View
    lateinit var progressBar: ProgressBar
    /**
     * Filled by the worker thread and then handed to the adapter by setrecyclerView, so entries
     * are only read after message 1 has arrived.
     */
    private val UltrasoundDateListDataArrayList = arrayListOf<UltrasoundDateListData>()
    /**
     * Holds the raw reply text from the latest request, kept as a field so the worker thread can
     * assign it.
     */
    var result: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ultrasound)

        findViewById()
        setOnclick()
        setData()
    }

    fun findViewById() {
        back = findViewById(R.id.back)
        title = findViewById(R.id.title)
        back_layout = findViewById(R.id.back_layout)
        recyclerView = findViewById(R.id.recyclerView)
        progressBarView = findViewById(R.id.progressBarView)
        progressBar = findViewById(R.id.progressBar)
        baseokhttpconnect = BaseOKhttpConnect()
        basedialog = BaseDialog()
        sharedPreferencesData = SharedPreferencesData()

        // Replaces the default UserData with the first record from readData, so setData sees the
        // stored hospital and IDNO values.
        userData = sharedPreferencesData.readData(this)[0]
    }

    fun setOnclick() {
        back.setOnClickListener(this)
        back_layout.setOnClickListener(this)
    }

    /**
     * The back icon and its surrounding layout behave the same way: they open MainActivity and
     * finish this screen, so it is not left on the back stack.
     */
    override fun onClick(v: View?) {
        when (v?.id) {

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


            // The request is sent only when the string form of idno is non-empty; otherwise the
            // password_login_message dialog is shown and nothing is fetched.
            if (userData.idno.toString().isNotEmpty()) {

                progressBarView.visibility = View.VISIBLE
                progressBar.visibility = View.VISIBLE

                var showError = ""
                var url = baseokhttpconnect.getapiurl(this, "DMZOBREPORTAPI/api/DGetEchoDate")

                val jsonObject = JSONObject()

                jsonObject.put("HOSPID", userData.hosp.toString())
                jsonObject.put("DB", resources.getString(R.string.db))
                jsonObject.put("IDNO", userData.idno.toString())

                Log.i("okhttp", "jsonObject = " + jsonObject)

                // Sends the JSON text as a UTF-8 JSON body; the !! relies on this fixed,
                // well-formed media type string parsing to a non-null value.
                val body = RequestBody.create(
                    "application/json; charset=utf-8".toMediaTypeOrNull()!!, jsonObject.toString()
                )

                // Runs on the main thread once the background request reports its outcome
                val handler: Handler = Handler { msg ->
                    progressBarView.visibility = View.GONE
                    progressBar.visibility = View.GONE
                    // The worker sends 1 after a full parse, 3 when Checkwifi returns false and 5
                    // on any exception; each code gets its own dialog title and message.
                    when (msg.what) {
                        1 -> {
                            setrecyclerView()
                        }
                        2 -> {
                            basedialog.showAlertDialog(
                                this,
                                resources.getString(R.string.error_data_title),
                                showError
                            )
                        }
                        3 -> {
                            basedialog.showAlertDialog(
                                this,
                                resources.getString(R.string.error_wifi_title),
                                resources.getString(R.string.wifi_error_message)
                            )
                        }
                        4 -> {
                            basedialog.showAlertDialog(
                                this,
                                resources.getString(R.string.error_api_title),
                                resources.getString(R.string.api_error_message)
                            )
                        }
                        5 -> {
                            basedialog.showAlertDialog(
                                this,
                                resources.getString(R.string.error_server_title),
                                resources.getString(R.string.server_error_message)
                            )
                        }
                    }
                    true
                }
                // Android forbids network calls on the main thread, so the request and parsing run
                // here, and views are touched only through the handler.
                Thread {
                    try {
                        val check = baseokhttpconnect.Checkwifi(this)
                        if (check) {
                            result = baseokhttpconnect.OkhttpConnect(body,url.toString()).toString()
                            // The reply must be a JSON array; anything else makes JSONArray throw,
                            // which ends in message 5.
                            val array = JSONArray(result)
                            for (i in 0 until array.length()) {
                                // Each element is read as a string and parsed again, so it may be
                                // a JSON object or a string holding one; for example,
                                // [{"PNO":"A1","CDATE":"X"}] yields one entry with PNO "A1" and
                                // CDATE "X".
                                val object1 = JSONObject(array.getString(i))
                                var UltrasoundDateListData = UltrasoundDateListData()
                                // getString throws when the key is absent, so a missing PNO or
                                // CDATE in any element aborts the whole loop; an empty value is
                                // stored as "".
                                UltrasoundDateListData.PNO =
                                    if (object1.getString("PNO").length > 0) object1.getString(
                                        "PNO"
                                    ).toString() else ""
                                UltrasoundDateListData.CDATE =
                                    if (object1.getString("CDATE").length > 0) object1.getString(
                                        "CDATE"
                                    ).toString() else ""
                                UltrasoundDateListDataArrayList.add(UltrasoundDateListData)
                            }

                            // Sent only after every element has been appended, so setrecyclerView
                            // sees the complete list.
                            handler.sendEmptyMessage(1);


                        } else {
                            handler.sendEmptyMessage(3);
                        }
                    } catch (e: Exception) {
                        // Entries appended before a failure stay in the list, but the screen only
                        // shows the server error dialog.
                        handler.sendEmptyMessage(5);
                        Log.i("Error", "e = " + e)
                    }

                }.start()

            } else {
                basedialog.showAlertDialog(
                    this,
                    resources.getString(R.string.error_data_title),
                    resources.getString(R.string.password_login_message)
                )
            }


        } catch (e: Exception) {
            // This catch covers the setup done on the main thread before the worker starts, and it
            // only logs.
            Log.i("Error", "e = " + e)
        }
    }

    /**
     * Runs on the main thread from handler code 1, and each call builds a fresh adapter and a
     * vertical LinearLayoutManager over the shared list.
     */
    fun setrecyclerView() {
        try {
            UltrasoundDate_recyclerview_Adapter = UltrasoundDate_recyclerview_Adapter(this,UltrasoundDateListDataArrayList);
            val mLayoutManager = LinearLayoutManager(this)
            mLayoutManager.orientation = RecyclerView.VERTICAL
            recyclerView.setLayoutManager(mLayoutManager)
            recyclerView.setAdapter(UltrasoundDate_recyclerview_Adapter)
        } catch (e: Exception) {
            Log.i("Error", "e = " + e)
        }
    }


}
