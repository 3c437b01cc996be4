/*
 * Shows a list of entries fetched from a web API for the stored user's hospital. onCreate binds
 * the views, wires the back controls, then calls setData. setData shows a progress indicator,
 * builds a JSON body and starts a worker thread that checks connectivity, posts the request,
 * parses the reply into the shared list and sends one numeric code to a Handler. The Handler hides
 * the progress views and either builds the RecyclerView from that list or shows an error dialog.
 * The list and the local message are written on the worker thread before the code is sent, and
 * read by the Handler after it arrives.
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
import com.ixtarix.mmh_obstetrician.data.StriaeGravidarumData
import com.ixtarix.mmh_obstetrician.data.UserData
import com.ixtarix.mmh_obstetrician.recyclerview.StriaeGravidarum_recyclerview_Adapter

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.json.JSONArray
import org.json.JSONObject

class Striae_Gravidarum : AppCompatActivity(), View.OnClickListener {

    /**
     * Filled by the worker thread and handed to the adapter after code 1; nothing here clears it,
     * so every setData call appends to what is already there.
     */
    private val HealthEducationDataArrayList = ArrayList<StriaeGravidarumData>()
    /**
     * Assigned only in setrecyclerView, so it is uninitialised until code 1 has been handled.
     */
    private lateinit var mAdapter : StriaeGravidarum_recyclerview_Adapter

    /**
     * Replaced in findViewById by the first stored entry.
     */
    private var userData = UserData()

    lateinit var sharedPreferencesData : SharedPreferencesData
    lateinit var baseokhttpconnect : BaseOKhttpConnect
    lateinit var basedialog : BaseDialog

    lateinit var back : ImageView
    lateinit var back_layout : LinearLayout
    lateinit var recyclerView : RecyclerView
    lateinit var progressBarView : View
    lateinit var progressBar : ProgressBar

    /**
     * Raw response text of the last request, written on the worker thread.
     */
    var result = ""

    /**
     * findViewById must run first, because setOnclick and setData read the lateinit fields it
     * assigns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.striae_gravidarum)

        findViewById()
        setOnclick()
        setData()
    }

    /**
     * A no-argument overload; the calls inside that pass an id resolve to the platform
     * findViewById. readData must return at least one entry or the indexing below throws.
     */
    fun findViewById(){
        back = findViewById(R.id.back)
        back_layout = findViewById(R.id.back_layout)
        recyclerView = findViewById(R.id.recyclerView)
        progressBarView = findViewById(R.id.progressBarView)
        progressBar = findViewById(R.id.progressBar)
        sharedPreferencesData = SharedPreferencesData()
        baseokhttpconnect = BaseOKhttpConnect()
        basedialog = BaseDialog()
        // Only the first entry returned by readData is used.
        userData = sharedPreferencesData.readData(this)[0]
    }

    fun setOnclick(){
        back.setOnClickListener(this)
        back_layout.setOnClickListener(this)
    }

    /**
     * Both back controls open MainActivity and finish this activity, so it does not stay on the
     * back stack.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.back,R.id.back_layout->{
                startActivity(Intent(this,MainActivity::class.java))
                finish()
            }
        }
    }



    /**
     * The outer try only covers building the request; failures inside the worker thread are caught
     * there and reported as code 5.
     */
    fun setData(){
        try {
            progressBarView.visibility = View.VISIBLE
            progressBar.visibility = View.VISIBLE

            //API : JSON string to json object
            var jsonObject : JSONObject
            var message = ""
            //API URL
            var apiurl = ""
            //API Body
            var requestbody : RequestBody
            //API key name : value
            val apikey = "OgheduRemind"

            // The API key name is appended to the path that getapiurl resolves.
            apiurl = baseokhttpconnect.getapiurl(this, "DMZ_WebAPI_OGHEDUB929/api/$apikey")

            jsonObject = JSONObject()
            jsonObject.put("HOSPID", userData?.hosp.toString())
            jsonObject.put("DB", resources.getString(R.string.db))
            Log.i("okhttp", "jsonObject = " + jsonObject)
            val MediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
            // The media type literal is well formed, so toMediaTypeOrNull returns a value and the
            // !! does not throw.
            requestbody = RequestBody.create(MediaType!!, jsonObject.toString())

            //Receive information from thread
            var handler = Handler{
                // A Handler built with no Looper argument binds to the calling thread, here the
                // main thread because setData runs from onCreate, so this block may touch views;
                // the progress views are hidden for every code.
                msg->

                progressBarView.visibility = View.GONE
                progressBar.visibility = View.GONE
                // 1 means rows were parsed; 2 shows the server's message; 3 means no connectivity;
                // 4 an unrecognised isSuccess; 5 an exception.
                when(msg.what){
                    //Specify that the work from the Thread has been completed
                    1->{
                        //RecycleView step 2/3 :Set RecycleView


                        setrecyclerView()



                    }
                    //false:process information
                    // 2-5 : FUNCTION ERROR MESSAGE
                    2->{
                        //dialog
                        basedialog.showAlertDialog(this,resources.getString(R.string.error_data_title),message)
                    }
                    3->{
                        //dialog
                        basedialog.showAlertDialog(this,resources.getString(R.string.error_wifi_title),resources.getString(R.string.wifi_error_message))
                    }
                    4->{
                        //dialog
                        basedialog.showAlertDialog(this,resources.getString(R.string.error_api_title),resources.getString(R.string.api_error_message))
                    }
                    5->{
                        //dialog
                        basedialog.showAlertDialog(this,resources.getString(R.string.error_server_title),resources.getString(R.string.server_error_message))
                    }
                }
                true
            }
            // Network work runs here because Android rejects it on the main thread; each path
            // through this block sends exactly one code.
            val thread = Thread{

                try {
                    //Check Wifi connect to internet
                    if(baseokhttpconnect.Checkwifi(this)) {
                        result = this.baseokhttpconnect.OkhttpConnect(requestbody, apiurl).toString()
                        // API connect to server
                        val jsonObject = JSONObject(result)
                        // FROM API
                        var isSuccess = jsonObject.getString("isSuccess")
                        // Assigning the captured message here is what lets code 2 show the
                        // server's text.
                        message = jsonObject.getString("message")
                        // The array is read as its JSON text and parsed again as a JSONArray
                        // below.
                        var resultlist = jsonObject.getString("resultlist")

                        //isSuccess : Y/N
                        // 1-5:FUNCTION CHECK
                        if (isSuccess.equals("Y")) {
                            //1.PASS API
                            val resultlist_string = JSONArray(resultlist)
                            // A successful reply with an empty array, for example isSuccess "Y"
                            // and resultlist [], goes to code 2 and shows the server message.
                            if (resultlist_string.length() > 0) {
                                for (i in 0 until resultlist_string.length()) {
                                    // getString on an object element returns its JSON text, which
                                    // is parsed again into an object.
                                    val jsonObject = JSONObject(resultlist_string.getString(i))
                                    val healtheducationData = StriaeGravidarumData()

                                    // getString throws when a key is missing, which ends the loop
                                    // with code 5 while rows already added stay in the list.
                                    var SUBDEPT = jsonObject.getString("SUBDEPT")
                                    if(SUBDEPT.isNotEmpty()){
                                        healtheducationData.SUBDEPT = SUBDEPT
                                    }else{
                                        healtheducationData.SUBDEPT = ""
                                    }

                                    var SUBTITLE = jsonObject.getString("SUBTITLE")
                                    if(SUBTITLE.isNotEmpty()){
                                        healtheducationData.SUBTITLE = SUBTITLE
                                    }else{
                                        healtheducationData.SUBTITLE = ""
                                    }

                                    var URL = jsonObject.getString("URL")
                                    if(URL.isNotEmpty()){
                                        healtheducationData.URL = URL
                                    }else{
                                        healtheducationData.URL = ""
                                    }


                                    // Rows are added on the worker thread; the adapter only sees
                                    // them after code 1 arrives.
                                    HealthEducationDataArrayList.add(healtheducationData)
                                }
                                //RecycleView step 1/3 :Insert the data obtained from the background into the ArrayList
                                //Specify that the work has been completed
                                handler.sendEmptyMessage(1)
                            }
                            //2.No Data
                            else {
                                handler.sendEmptyMessage(2)

                            }
                        }
                        //3.FAIL API
                        else if (isSuccess.equals("N")) {
                            // A reply of "N" shares code 2 with the empty-list case.
                            handler.sendEmptyMessage(2)
                        }
                        //4.API ERROR
                        else {
                            // The comparisons are case-sensitive, so a value such as "y" or a
                            // blank string lands here as code 4.
                            handler.sendEmptyMessage(4)

                        }
                    }else{
                        handler.sendEmptyMessage(3)
                    }
                    //THREAD ERROR
                } catch (e: Exception) {
                    // Covers JSON parse failures and exceptions from the connection call alike.
                    handler.sendEmptyMessage(5)
                    Log.i("Error","e = "+e)
                }
            }
            //Start the background request
            thread.start()
        }catch (e:Exception){
            Log.i("Error","e = "+e)
        }
    }

    /**
     * Called only from code 1, after the worker has finished adding rows, so the adapter gets the
     * complete list laid out in one vertical column.
     */
    fun setrecyclerView(){
        //RecycleView step 2/3 :Set RecycleView
        //RecycleView step 2.1/3 :Call class to work
        mAdapter = StriaeGravidarum_recyclerview_Adapter(this,HealthEducationDataArrayList)
        val mLayoutManager = LinearLayoutManager(this)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = mLayoutManager
        recyclerView.adapter = mAdapter
    }
}
