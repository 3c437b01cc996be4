/*
 * Shows the ultrasound images for one examination date in a horizontal list. onCreate binds the
 * views, loads the first stored user record and calls setData, which posts the hospital, database,
 * ID number and the ExeDate from the launching intent to the image-list endpoint on a worker
 * thread. Each returned entry with a CDATE and IMAGENUMBER then starts its own setImage request,
 * and these run at the same time and append to one shared list. A main-thread handler counts
 * finished image replies in imgSize and builds the adapter when the last expected reply, success
 * or failure, arrives. Both back controls return to the Ultrasound screen and close this one.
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
import com.ixtarix.mmh_obstetrician.data.UltrasoundImageDeatilNumberData
import com.ixtarix.mmh_obstetrician.data.UltrasoundImageNumberData
import com.ixtarix.mmh_obstetrician.data.UserData
import com.ixtarix.mmh_obstetrician.recyclerview.UltrasoundImageDeatil_recyclerview_Adapter

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.json.JSONArray
import org.json.JSONObject

/**
 * Acts as its own click listener, so both back views are routed through onClick.
 */
class UltrasoundImageDeatil : AppCompatActivity(), View.OnClickListener {

    lateinit var progressBar:ProgressBar
    lateinit var progressBarView: View
    /**
     * Filled by the setImage worker threads, several of which may run at once, so every add is
     * wrapped in synchronized on this list. Entries end up in the order replies arrive, not the
     * order requests were sent. The adapter is given this same list.
     */
    private val UltrasoundImageDeatilDataArrayList: ArrayList<UltrasoundImageDeatilNumberData> = java.util.ArrayList<UltrasoundImageDeatilNumberData>()
    /**
     * Filled by the single setData worker and read on the main thread only after code 1 is posted,
     * by which time that worker has finished adding.
     */
    private val UltrasoundImageNumberDataArrayList: ArrayList<UltrasoundImageNumberData> = java.util.ArrayList<UltrasoundImageNumberData>()
    lateinit var basedialog: BaseDialog
    lateinit var baseokhttpconnect: BaseOKhttpConnect
    lateinit var sharedPreferencesData: SharedPreferencesData
    /**
     * Counts image replies handled with code 1 or 5. With size 3: the first reply moves it from 0
     * to 1, the second from 1 to 2, and the third finds 2 == 3-1 and shows the list instead of
     * counting. It is never reset, and setData runs only from onCreate.
     */
    var imgSize = 0
    /**
     * Replaced in findViewById by the first record readData returns; its hosp and idno go into
     * every request.
     */
    private var userData = UserData()
    /**
     * Holds the raw reply of whichever request finished most recently; setImage parses its own
     * local copy rather than this field.
     */
    var result = ""
    //首頁
    lateinit var back: ImageView
    lateinit var title: TextView
    lateinit var back_layout: LinearLayout

    lateinit var recyclerView: RecyclerView
    private lateinit var UltrasoundImageDeatil_recyclerview_Adapter: UltrasoundImageDeatil_recyclerview_Adapter
    /**
     * Examination date from the intent's "Data" bundle, sent in the list request. setImage's
     * ExeDate parameter shadows it with each entry's CDATE.
     */
    var ExeDate=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ultrasoundate)
        // Must run first: setOnclick and setData use the views, helpers and userData assigned
        // there.
        findViewById()
        setOnclick()
        setData()

    }

    //★---------------------------------初始化---------------------------------★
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
        // Cached here so setImage can reuse hosp and idno without reading preferences again.
        userData = sharedPreferencesData.readData(this)[0]
    }
    //★---------------------------------初始化---------------------------------★

    //★---------------------------------onclick---------------------------------★
    fun setOnclick() {
        back.setOnClickListener(this)
        back_layout.setOnClickListener(this)
    }

    /**
     * Both back views do the same thing: open Ultrasound and finish this activity, so it is
     * removed from the back stack.
     */
    override fun onClick(v: View?) {
        when (v?.getId()) {
            R.id.back -> {
                val intent = Intent(this, Ultrasound::class.java)
                startActivity(intent)
                finish()
            }
            R.id.back_layout -> {
                val intent = Intent(this, Ultrasound::class.java)
                startActivity(intent)
                finish()
            }
        }
    }
    //★---------------------------------onclick---------------------------------★

    //★---------------------------------初始化setData---------------------------------★
    fun setData() {
        try {
            // Rereads the stored record instead of using userData. An empty idno shows the login
            // message and sends no request.
            if (sharedPreferencesData.readData(this)[0].idno.toString().length > 0) {
                progressBarView.setVisibility(View.VISIBLE)
                progressBar.setVisibility(View.VISIBLE)
                //Connect
                var apiurl = ""
                var apiresult = ""
                apiurl = baseokhttpconnect.getapiurl(this, "DMZOBREPORTAPI/api/DGetEchoImageList")
                val bundle = intent.getBundleExtra("Data")
                //★---------------------------------取空值---------------------------------★
                ExeDate = bundle?.getString("ExeDate")!!
                val sendjson = JSONObject()
                sendjson.put("HOSPID", userData.hosp.toString())
                sendjson.put("DB", resources.getString(R.string.db))
                sendjson.put("IDNO", userData.idno.toString())
                sendjson.put("ExeDate", ExeDate)
                val body = RequestBody.create(
                    "application/json; charset=utf-8".toMediaTypeOrNull()!!,
                    sendjson.toString()
                )

                // Created on the main thread during onCreate, so this callback runs there and may
                // touch views. The worker thread only posts a message code: 1 means parsed, 3
                // means no Wi-Fi, 5 any exception.
                val handler = android.os.Handler {
                    //進度條隱藏
                    progressBarView.setVisibility(View.GONE)
                    progressBar.setVisibility(View.GONE)
                    when (it.what) {
                        1 -> {
                            // Runs on the main thread after the worker has stopped adding, so the
                            // list is stable here. Each entry that passes the null checks starts
                            // one image request, and every request is given the full list size as
                            // the number of replies to wait for.
                            for (i in 0 until UltrasoundImageNumberDataArrayList.size) {
                                if(UltrasoundImageNumberDataArrayList.get(i).CDATE!=null){
                                    if(UltrasoundImageNumberDataArrayList.get(i).IMAGENUMBER!=null){
                                        setImage(UltrasoundImageNumberDataArrayList.get(i).CDATE.toString(),UltrasoundImageNumberDataArrayList.get(i).IMAGENUMBER.toString(),UltrasoundImageNumberDataArrayList.size)
                                    }
                                }
                            }


                        }
                        2 -> {
                            basedialog.showAlertDialog(
                                this,
                                resources.getString(R.string.error_data_title),
                                apiresult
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

                Thread {
                    try {
                        //判斷Wifi
                        if (baseokhttpconnect.Checkwifi(this)) {

                            //API連接
                            result = baseokhttpconnect.OkhttpConnect(body, apiurl.toString()).toString()
                            // The reply must be a JSON array of objects; anything else throws and
                            // ends as code 5. Entries parsed before a failure stay in the list,
                            // but code 1 is never sent, so no image requests start. An empty array
                            // sends code 1 yet starts no image requests, so the list is never
                            // built.
                            val jsonArray = JSONArray(result)
                            for (i in 0 until jsonArray.length()) {
                                val objOrder = JSONObject(jsonArray.getString(i))

                                var UltrasoundImageNumberData = UltrasoundImageNumberData()
                                // getString throws on a missing key, which fails the whole reply;
                                // a key that is present keeps its value, empty or not.
                                UltrasoundImageNumberData.PNO = if (objOrder.getString("PNO").length > 0) objOrder.getString("PNO").toString() else ""
                                UltrasoundImageNumberData.CDATE = if (objOrder.getString("CDATE").length > 0) objOrder.getString("CDATE").toString() else ""
                                UltrasoundImageNumberData.SEQNO = if (objOrder.getString("SEQNO").length > 0) objOrder.getString("SEQNO").toString() else ""
                                UltrasoundImageNumberData.IMAGENUMBER = if (objOrder.getString("IMAGENUMBER").length > 0) objOrder.getString("IMAGENUMBER").toString() else ""
                                UltrasoundImageNumberData.IMG = if (objOrder.getString("IMG").length > 0) objOrder.getString("IMG").toString() else ""
                                UltrasoundImageNumberDataArrayList.add(UltrasoundImageNumberData)
                            }
                            handler.sendEmptyMessage(1)
                        } else {
                            handler.sendEmptyMessage(3)
                        }
                    } catch (e: Exception) {
                        // Any failure after the Wi-Fi check, in the network call or in parsing,
                        // maps to code 5.
                        handler.sendEmptyMessage(5)
                        //api error
                        Log.i("Error", "e = $e")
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
            Log.i("Error", "e = $e")
        }
    }


    /**
     * Fetches the images for one list entry: ExeDate here is that entry's CDATE, imgNum its
     * IMAGENUMBER, and size the number of replies setData expects in total. It is called from the
     * list handler on the main thread, so its own handler also runs there, and imgSize is only
     * ever changed on that thread.
     */
    fun setImage(ExeDate:String,imgNum:String,size:Int){
        try {
            if (userData.idno.toString().length > 0) {
                // Each request shows the shared progress views and each reply hides them,
                // whichever request that reply belongs to.
                progressBarView.setVisibility(View.VISIBLE)
                progressBar.setVisibility(View.VISIBLE)
                //Connect
                var apiurl = ""
                var apiresult = ""
                apiurl = baseokhttpconnect.getapiurl(this, "DMZOBREPORTAPI/api/DGetEchoImage")
                val sendjson = JSONObject()
                sendjson.put("HOSPID", userData.hosp.toString())
                sendjson.put("DB", resources.getString(R.string.db))
                sendjson.put("IDNO", userData.idno.toString())
                sendjson.put("ExeDate", ExeDate)
                // The only field that differs from the list request, selecting which image set to
                // return.
                sendjson.put("imgNum", imgNum)
                Log.i("okhttp","jsonObject = "+sendjson)
                val body = RequestBody.create(
                    "application/json; charset=utf-8".toMediaTypeOrNull()!!,
                    sendjson.toString()
                )

                val handler = android.os.Handler {
                    //進度條隱藏
                    progressBarView.setVisibility(View.GONE)
                    progressBar.setVisibility(View.GONE)
                    when (it.what) {
                        1 -> {
                            // the list is shown once the last image response has arrived
                            if(imgSize==size-1){
                                setrecyclerView()
                            }else{
                                imgSize += 1
                            }

                        }
                        2 -> {
                            basedialog.showAlertDialog(
                                this,
                                resources.getString(R.string.error_data_title),
                                apiresult
                            )
                        }
                        // Code 3 shows the Wi-Fi dialog but does not advance imgSize, unlike codes
                        // 1 and 5, so the list is not built after it.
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
                            // a failed image still counts, so the images that came are listed
                            if(imgSize==size-1) setrecyclerView() else imgSize += 1
                        }
                    }
                    true
                }

                Thread {
                    try {
                        //判斷Wifi
                        if (baseokhttpconnect.Checkwifi(this)) {

                            //API連接
                            // the image requests run at once: parse this thread's reply, not the shared field
                            val reply = baseokhttpconnect.OkhttpConnect(body, apiurl.toString()).toString()
                            result = reply
                            // A reply that is not a JSON array of objects throws here and is
                            // reported as code 5, which still counts toward the expected total.
                            val jsonArray = JSONArray(reply)
                            for (i in 0 until jsonArray.length()) {
                                val objOrder = JSONObject(jsonArray.getString(i))

                                var UltrasoundImageDeatilNumberData = UltrasoundImageDeatilNumberData()
                                UltrasoundImageDeatilNumberData.PNO = if (objOrder.getString("PNO").length > 0) objOrder.getString("PNO").toString() else ""
                                UltrasoundImageDeatilNumberData.CDATE = if (objOrder.getString("CDATE").length > 0) objOrder.getString("CDATE").toString() else ""
                                UltrasoundImageDeatilNumberData.SEQNO = if (objOrder.getString("SEQNO").length > 0) objOrder.getString("SEQNO").toString() else ""
                                UltrasoundImageDeatilNumberData.IMAGENUMBER = if (objOrder.getString("IMAGENUMBER").length > 0) objOrder.getString("IMAGENUMBER").toString() else ""
                                UltrasoundImageDeatilNumberData.IMG = if (objOrder.getString("IMG").length > 0) objOrder.getString("IMG").toString() else ""
                                // Other setImage threads may be adding at the same moment, so each
                                // add holds the lock on the list.
                                synchronized(UltrasoundImageDeatilDataArrayList) { UltrasoundImageDeatilDataArrayList.add(UltrasoundImageDeatilNumberData) }
                            }
                            // Sent only after every entry of this reply has been added, so when
                            // the handler counts a reply, its entries are already in the list.
                            handler.sendEmptyMessage(1)
                        } else {
                            handler.sendEmptyMessage(3)
                        }
                    } catch (e: Exception) {
                        handler.sendEmptyMessage(5)
                        //api error
                        Log.i("Error", "e = $e")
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
            Log.i("Error", "e = $e")
        }
    }

    fun setrecyclerView() {
        try {
            // Builds a fresh adapter over the shared list. By the time this runs, every counted
            // worker has finished adding, because each one adds its entries before it posts its
            // message.
            UltrasoundImageDeatil_recyclerview_Adapter = UltrasoundImageDeatil_recyclerview_Adapter(UltrasoundImageDeatilDataArrayList)
            val layoutManager = LinearLayoutManager(this)
            // Horizontal, so the images scroll side by side.
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = UltrasoundImageDeatil_recyclerview_Adapter
        } catch (e: Exception) {
            Log.i("Error", "e = $e")
        }

    }
    //★---------------------------------初始化setData---------------------------------★


}
