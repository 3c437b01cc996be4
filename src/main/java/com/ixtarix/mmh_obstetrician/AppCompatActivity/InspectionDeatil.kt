/*
 * Shows a patient's lab report details in a RecyclerView, from either a server request or lists
 * handed over by the launching Intent. onCreate calls findViewById, which binds views, loads the
 * stored user and reads the "Data" bundle. When sources is 0, setData posts a JSON request on a
 * background thread, parses each returned row into InspectionDeatilData and sends a code to a
 * Handler, which hides the loading views and then fills the list or shows an error dialog. Any
 * other sources value skips the network and builds the special adapter from the bundle's title and
 * value lists. Both back controls reopen Inspection and finish this activity.
 */
package com.ixtarix.mmh_obstetrician.AppCompatActivity

import android.content.Context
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
import com.ixtarix.mmh_obstetrician.data.InspectionDeatilData
import com.ixtarix.mmh_obstetrician.data.SharedPreferencesData
import com.ixtarix.mmh_obstetrician.data.UserData
import com.ixtarix.mmh_obstetrician.recyclerview.InspectionDeatil_recyclerview_Adapter
import com.ixtarix.mmh_obstetrician.recyclerview.InspectionDeatil_special_recyclerview_Adapter

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.json.JSONArray
import org.json.JSONObject

/**
 * Registers itself as the click listener, so both back views are routed through onClick.
 */
class InspectionDeatil : AppCompatActivity(),View.OnClickListener {

    //TextView
    private lateinit var title: TextView
    //LinearLayout
    lateinit var back_layout: LinearLayout
    lateinit var titlelayout: LinearLayout
    //ImageView
    lateinit var back: ImageView
    //RecyclerView
    lateinit var recyclerView: RecyclerView

    //RecyclerView Data
    private val InspectionDeatilDataArrayList=ArrayList<InspectionDeatilData>()
    //Class
    private var userData = UserData()
    /**
     * Created in findViewById; its readData(this)[0] must exist, or onCreate throws before any
     * view is shown.
     */
    lateinit var sharedPreferencesData: SharedPreferencesData
    lateinit var baseokhttpconnect:BaseOKhttpConnect
    lateinit var basedialog:BaseDialog
    //ProgressBar
    lateinit var progressBarView: View
    /**
     * Shown together with progressBarView when the request starts and hidden in the Handler before
     * any result code is handled.
     */
    lateinit var progressBar: ProgressBar

    /**
     * Hidden only on the passed-in path (sources != 0); the server path leaves it as the layout
     * sets it.
     */
    lateinit var CheckData: TextView
    /**
     * Raw response text written by the background thread and then parsed as a JSONObject.
     */
    var result = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.inspectiondeatil)
        findViewById()
        setOnclick()
    }
    /**
     * Read from the bundle, with 0 if the key is absent; 0 selects the server request, 1 to 3 also
     * pick a title, and any other value takes the passed-in path but leaves the title as laid out.
     */
    var sources=0
    /**
     * Replaced from the bundle only when sources is not 0; these two lists feed
     * InspectionDeatil_special_recyclerview_Adapter.
     */
    var title_arrayList=ArrayList<String>()
    var value_arrayList=ArrayList<String>()
    fun findViewById(){
        back=findViewById(R.id.back)
        title=findViewById(R.id.title)
        recyclerView=findViewById(R.id.recyclerView)
        CheckData=findViewById(R.id.CheckData)
        titlelayout=findViewById(R.id.titlelayout)
        back_layout=findViewById(R.id.back_layout)
        progressBarView=findViewById(R.id.progressBarView)
        progressBar=findViewById(R.id.progressBar)

        sharedPreferencesData = SharedPreferencesData()
        userData = sharedPreferencesData.readData(this)[0]
        baseokhttpconnect=BaseOKhttpConnect()
        basedialog=BaseDialog()
        val bundle = intent.getBundleExtra("Data")
        // The Intent must carry a "Data" bundle, because the !! throws when it is missing.
        sources=bundle!!.getInt("sources")
        if(sources==0){
            setData()
        }else{

            CheckData.visibility=View.GONE
            // Both "title" and "value" must be present: casting a missing (null) list to the
            // non-null ArrayList type throws.
            title_arrayList =
                bundle.getStringArrayList("title") as ArrayList<String>
            value_arrayList =
                bundle.getStringArrayList("value") as ArrayList<String>
            setrecyclerView_special()
        }
        if(sources==0){
            title.text ="一般檢查"
        }else if(sources==1){
            title.text ="孕婦產前血液尿液檢查報告 MBU"
        }else if(sources==2){
            title.text ="妊娠糖尿檢查報告 GDM"
        }else if(sources==3){
            title.text ="孕婦乙型鏈球菌檢查報告 GBS"
        }
    }
    fun setOnclick(){

        back.setOnClickListener(this)
        back_layout.setOnClickListener(this)

    }

    /**
     * Both ids do the same thing: start Inspection and finish, so this screen is not left on the
     * back stack.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.back -> {
                var intent= Intent(this, Inspection::class.java)
                startActivity(intent)
                finish()
            }
            R.id.back_layout -> {
                var intent= Intent(this, Inspection::class.java)
                startActivity(intent)
                finish()
            }

        }
    }

    fun setData(){
        try {
            // The request is sent only when the stored patient number is non-empty; otherwise an
            // error dialog with password_login_message is shown and nothing is loaded.
            if(userData.idno.toString().length>0){
                //建立Loading
                progressBarView.visibility=View.VISIBLE
                progressBar.visibility=View.VISIBLE
                // Captured by the Handler lambda; the background thread sets it from the
                // response's "message" before sending code 2, so that dialog shows the server's
                // text.
                var toastmessage=""
                val url = baseokhttpconnect.getapiurl(this,"dmzwebobslabapia232/api/LabRpt/")
                val JsonObject = JSONObject()
                JsonObject.put("Hosp",userData.hosp.toString())
                JsonObject.put("DB",resources.getString(R.string.db))
                JsonObject.put("Pno",userData.idno.toString())
                Log.i("okhttp","jsonObject = ${JsonObject}")
                // The JSON body carries Hosp and Pno from the stored user plus the DB string
                // resource, for example {"Hosp":…,"DB":…,"Pno":…}.
                val body: RequestBody = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull()!!, JsonObject.toString())
                // Built on the main thread (setData runs from onCreate), so this callback runs
                // there and may touch views. Codes: 1 rows ready, 2 data error, 3 no connection, 4
                // unexpected isSuccess, 5 exception. Returning true marks each message handled.
                val handler= Handler {
                    // The loading views are hidden first, whichever code arrived.
                    progressBarView.visibility=View.GONE
                    progressBar.visibility=View.GONE
                    when(it.what){
                        1->{
                            setrecyclerView_normal()
                        }
                        2->{
                            val context: Context =this
                            val error=resources.getString(R.string.error_data_title)
                            basedialog.showAlertDialog(context,
                                error,
                                toastmessage)
                        }
                        3->{
                            val context: Context =this
                            val wifi_error=resources.getString(R.string.error_wifi_title)
                            val wifisettings=resources.getString(R.string.wifi_error_message)
                            basedialog.showAlertDialog(context,
                                wifi_error,
                                wifisettings)
                        }
                        4->{
                            val context: Context =this
                            val api_error=resources.getString(R.string.error_api_title)
                            val apisettings=resources.getString(R.string.api_error_message)
                            basedialog.showAlertDialog(context,
                                api_error,
                                apisettings)
                        }
                        5->{
                            val context: Context =this
                            val server_error=resources.getString(R.string.error_server_title)
                            val serversettings=resources.getString(R.string.server_error_message)
                            basedialog.showAlertDialog(context,
                                server_error,
                                serversettings)
                        }

                    }
                    true

                }
                // Network and parsing run off the main thread; the only UI contact is the code
                // sent to handler.
                Thread{
                    try {
                        if(baseokhttpconnect.Checkwifi(this)){
                            // JSONObject(result) throws if the body is not a JSON object, which
                            // ends in code 5.
                            result = baseokhttpconnect.OkhttpConnect(body,url.toString()).toString()
                            val res = JSONObject(result)
                            // getString throws when a key is missing, so isSuccess, message and
                            // resultlist must all be present.
                            val isSuccess = res.getString("isSuccess").toString()
                            toastmessage = res.getString("message").toString()
                            val resultlist = res.getString("resultlist").toString()
                            // Worked cases: "Y" with resultlist "[{...}]" gives code 1, "Y" with
                            // "[]" gives 2, "N" gives 2, and anything else, such as "", gives 4.
                            if(isSuccess == "Y"){
                                val jsonArray = JSONArray(resultlist)
                                if (jsonArray.length() > 0) {
                                    for(i in 0..(jsonArray.length()-1)){
                                        // Each element is re-read as a string and parsed into its
                                        // own JSONObject.
                                        val obj = JSONObject(jsonArray.getString(i))
                                        val data = InspectionDeatilData()
                                        // Every field key must exist in each row; one missing key
                                        // throws and ends in code 5 with no adapter set, though
                                        // rows added before it stay in the list.
                                        data.PNO =
                                            if (obj.getString("PNO").length > 0) obj.getString("PNO")
                                                .toString() else ""
                                        data.CASENO =
                                            if (obj.getString("CASENO").length > 0) obj.getString(
                                                "CASENO"
                                            )
                                                .toString() else ""
                                        data.NAME =
                                            if (obj.getString("NAME").length > 0) obj.getString("NAME")
                                                .toString() else ""
                                        data.ORDERTIME =
                                            if (obj.getString("ORDERTIME").length > 0) obj.getString(
                                                "ORDERTIME"
                                            )
                                                .toString() else ""
                                        data.COLLTIME =
                                            if (obj.getString("COLLTIME").length > 0) obj.getString(
                                                "COLLTIME"
                                            )
                                                .toString() else ""
                                        data.RPTTIME =
                                            if (obj.getString("RPTTIME").length > 0) obj.getString("RPTTIME")
                                                .toString() else ""
                                        // getDouble accepts a JSON number or a numeric string; a
                                        // non-numeric value throws and leads to code 5.
                                        data.TESTORDER =
                                            if (obj.getDouble("TESTORDER")
                                                    .toString().length > 0
                                            ) obj.getDouble("TESTORDER") else 0.0
                                        data.TESTNAME =
                                            if (obj.getString("TESTNAME").length > 0) obj.getString(
                                                "TESTNAME"
                                            )
                                                .toString() else ""
                                        data.LH =
                                            if (obj.getString("LH").length > 0) obj.getString("LH")
                                                .toString() else ""
                                        data.RESULT =
                                            if (obj.getString("RESULT").length > 0) obj.getString(
                                                "RESULT"
                                            )
                                                .toString() else ""
                                        data.NORMAL_RANGE =
                                            if (obj.getString("NORMAL_RANGE").length > 0) obj.getString(
                                                "NORMAL_RANGE"
                                            )
                                                .toString() else ""
                                        data.LOW_LIMIT =
                                            if (obj.getString("LOW_LIMIT").length > 0) obj.getString(
                                                "LOW_LIMIT"
                                            )
                                                .toString() else ""
                                        data.HIGH_LIMIT =
                                            if (obj.getString("HIGH_LIMIT").length > 0) obj.getString(
                                                "HIGH_LIMIT"
                                            )
                                                .toString() else ""
                                        data.UNIT =
                                            if (obj.getString("UNIT").length > 0) obj.getString("UNIT")
                                                .toString() else ""
                                        //將內容加入ArrayList
                                        InspectionDeatilDataArrayList.add(data)
                                    }
                                    // Sent only after every row has been added, so the adapter
                                    // created for code 1 sees the complete list.
                                    handler.sendEmptyMessage(1)
                                }else{
                                    handler.sendEmptyMessage(2)
                                }
                            }else if(isSuccess == "N"){
                                handler.sendEmptyMessage(2)
                            }else{
                                handler.sendEmptyMessage(4)
                            }
                        }else{
                            handler.sendEmptyMessage(3)
                        }
                    }catch (e:Exception){
                        // Catches failures from the connection check, the request and parsing
                        // alike, so the user always gets the server error dialog instead of a
                        // silent stop.
                        handler.sendEmptyMessage(5)
                        Log.i("Error","e = ${e}")
                    }
                }.start()

            }else{
                val context: Context =this
                val error=resources.getString(R.string.error_data_title)
                val password_login=resources.getString(R.string.password_login_message)
                basedialog.showAlertDialog(context,
                    error,
                    password_login)
            }
        }catch (e:Exception){
            // Covers only setup on the main thread; exceptions in the worker thread are handled
            // inside it.
            Log.i("Error","e = ${e}")
        }
    }

    //RecyclerView
    fun setrecyclerView_normal(){
        // Takes the activity and the same list the worker thread filled, set up once code 1
        // arrives.
        val adapter =InspectionDeatil_recyclerview_Adapter(this,InspectionDeatilDataArrayList)
        val manager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
    }

    /**
     * Pairs title_arrayList and value_arrayList from the bundle; no InspectionDeatilData is
     * involved on this path.
     */
    fun setrecyclerView_special() {
        val adapter = InspectionDeatil_special_recyclerview_Adapter(
            title_arrayList,value_arrayList)
        val manager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
    }

}
