/*
 * Loads and shows the BMI history of the stored user. On creation it binds the views, reads the
 * first saved user record and posts hospital, database name and ID number as JSON to the obsBmi
 * endpoint on a worker thread. The worker parses the reply into BMIListData rows and sends a
 * status code to a main-thread Handler. Only code 1 fills the RecyclerView and then the line
 * chart; the other codes show an alert dialog. The back icon and its surrounding layout both open
 * MainActivity and close this screen.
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

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.ixtarix.mmh_obstetrician.Dialog.BaseDialog
import com.ixtarix.mmh_obstetrician.OkhttpConnect.BaseOKhttpConnect
import com.ixtarix.mmh_obstetrician.R
import com.ixtarix.mmh_obstetrician.data.BMIListData
import com.ixtarix.mmh_obstetrician.data.LineChartData
import com.ixtarix.mmh_obstetrician.data.SharedPreferencesData
import com.ixtarix.mmh_obstetrician.data.UserData
import com.ixtarix.mmh_obstetrician.recyclerview.BMI_recyclerview_Adapter

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONArray
import org.json.JSONObject

class BMI : AppCompatActivity(),  View.OnClickListener {

    lateinit var recyclerView: RecyclerView
    lateinit var lineChart: LineChart
    lateinit var back : ImageView
    lateinit var back_layout : LinearLayout
    lateinit var title: TextView
    lateinit var progressBar: ProgressBar
    lateinit var progressBarView: View
    /**
     * Filled on the worker thread and read on the main thread only after message 1 arrives. The
     * adapter is given this same list, and setrecyclerView sorts it in place.
     */
    private val BMIListDataArrayList = ArrayList<BMIListData>()
    private var BMI_recyclerview_Adapter: BMI_recyclerview_Adapter? = null
    private var userData = UserData()
    var lineChartData: LineChartData?= null

    lateinit var baseokhttpconnect: BaseOKhttpConnect
    lateinit var basedialog: BaseDialog
    /**
     * Raw response text from OkhttpConnect; it is parsed right away and not read anywhere else.
     */
    var result = ""
    /**
     * xData and yData are filled together in setLineChartData, so the label at index i belongs to
     * the point with x = i.
     */
    var xData = arrayListOf<String>()
    var yData = arrayListOf<Entry>()

    lateinit var sharedPreferencesData : SharedPreferencesData
    /**
     * The order matters: setOnclick and setData use lateinit fields that findViewById assigns. If
     * any step throws, the exception is logged and the steps after it do not run.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bmi)
        try {
            findViewById()
            setOnclick()
            setData()
        }
        catch (e: Exception) {
            Log.i("Error","e = ${e}")
        }
    }

    fun findViewById() {
        back = findViewById(R.id.back)
        back_layout = findViewById(R.id.back_layout)
        title = findViewById(R.id.title)
        recyclerView = findViewById(R.id.recyclerView)
        lineChart = findViewById(R.id.lineChart)
        progressBarView = findViewById(R.id.progressBarView)
        progressBar = findViewById(R.id.progressBar)
        lineChartData = LineChartData(lineChart,this)
        baseokhttpconnect = BaseOKhttpConnect()
        basedialog = BaseDialog()
        sharedPreferencesData = SharedPreferencesData()
        // Only the first stored record is used. If readData returns nothing, get(0) throws, and
        // onCreate skips setOnclick and setData.
        userData = sharedPreferencesData.readData(this).get(0)
    }

    fun setOnclick() {
        back.setOnClickListener(this)
        back_layout.setOnClickListener(this)
    }

    /**
     * Both ids lead to the same navigation, so a tap on either the icon or its layout returns to
     * MainActivity.
     */
    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.back -> {
                startActivity(Intent(this,MainActivity::class.java))
                finish()
            }
            R.id.back_layout -> {
                startActivity(Intent(this,MainActivity::class.java))
                finish()
            }
        }
    }

    /**
     * A non-empty idno string starts the request with the spinner shown. Otherwise the login
     * message dialog is shown and nothing is fetched.
     */
    fun setData() {
        try {
            if (userData.idno.toString().length > 0) {
                progressBarView.visibility = View.VISIBLE
                progressBar.visibility = View.VISIBLE
                // Both lambdas capture this local. The worker sets it from MESSAGE before it sends
                // code 2, and the handler reads it then.
                var message = ""
                var url = ""
                url = baseokhttpconnect.getapiurl(this,"dmzphycs1079/api/obsBmi")
                var jsonObject = JSONObject()
                jsonObject.put("HOSPID",userData.hosp.toString())
                jsonObject.put("DB",resources.getString(R.string.db))
                jsonObject.put("IDNO",userData.idno.toString())
                Log.i("okhttp", "jsonObject = ${jsonObject}")
                val JSON: MediaType = "application/json; charset=utf-8".toMediaType()
                val body: RequestBody = jsonObject.toString().toRequestBody(JSON)
                // 1: data loaded, 2: no data, 3: no network, 4: unexpected API answer, 5: request failed
                var handler = Handler(Handler.Callback { msg ->
                    progressBarView.visibility = View.GONE
                    progressBar.visibility = View.GONE
                    when (msg.what) {
                        1 -> {
                            setrecyclerView()
                        }
                        2 -> {
                            basedialog.showAlertDialog(this,resources.getString(R.string.error_data_title),message)
                        }
                        3 -> {
                            basedialog.showAlertDialog(this,resources.getString(R.string.error_wifi_title),resources.getString(R.string.wifi_error_message))
                        }
                        4 -> {
                            basedialog.showAlertDialog(this,resources.getString(R.string.error_api_title),resources.getString(R.string.api_error_message))
                        }
                        5 -> {
                            basedialog.showAlertDialog(this,resources.getString(R.string.error_server_title),resources.getString(R.string.server_error_message))
                        }
                    }
                    // Returning true marks the message as handled, so the Handler does nothing
                    // more with it.
                    true
                })
                // The request runs off the main thread, because Android does not allow network
                // calls on it. Results go back only through handler messages.
                Thread(Runnable {
                    try {
                        if (baseokhttpconnect.Checkwifi(this)) {
                            result = baseokhttpconnect.OkhttpConnect(body, url).toString()
                            // Bad JSON or a missing ISSUCCESS, MESSAGE or RESULTLIST key throws
                            // here. The catch below then sends code 5.
                            val jsonObject_result = JSONObject(result)
                            val successful = jsonObject_result.getString("ISSUCCESS").toString()
                            message = jsonObject_result.getString("MESSAGE").toString()
                            val data = jsonObject_result.getString("RESULTLIST").toString()
                            // Outcomes: "Y" with rows gives 1, "Y" with an empty array gives 2,
                            // "N" gives 2, and any other value gives 4.
                            if (successful == "Y") {
                                val jsonArray_data = JSONArray(data.toString())
                                if (jsonArray_data.length() > 0) {
                                    for (i in 0..jsonArray_data.length() - 1) {
                                        val jsonObject = JSONObject(jsonArray_data.getString(i).toString())
                                        val BMIListData = BMIListData()
                                        // Each getString throws if its key is absent, which leads
                                        // to code 5. Rows added before that failure stay in the
                                        // list.
                                        BMIListData.APWEEKS = if (jsonObject.getString("APWEEKS").length > 0) jsonObject.getString("APWEEKS").toString() else ""
                                        BMIListData.OPDEXMDT = if (jsonObject.getString("OPDEXMDT").length > 0) jsonObject.getString("OPDEXMDT").toString() else ""
                                        BMIListData.BWEIGHT = if (jsonObject.getString("BWEIGHT").length > 0) jsonObject.getString("BWEIGHT").toString() else ""
                                        BMIListData.BHEIGHT =  if (jsonObject.getString("BHEIGHT").length > 0) jsonObject.getString("BHEIGHT").toString() else ""
                                        BMIListData.BMIVAL =  if (jsonObject.getString("BMIVAL").length > 0) jsonObject.getString("BMIVAL").toString() else ""
                                        BMIListDataArrayList.add(BMIListData)
                                    }
                                    // Sent only once the loop has added every row, so the main
                                    // thread sees the complete list.
                                    handler.sendEmptyMessage(1)
                                }
                                else {
                                    handler.sendEmptyMessage(2)
                                }
                            }
                            else if (successful == "N") {
                                handler.sendEmptyMessage(2)
                            }
                            else {
                                handler.sendEmptyMessage(4)
                            }
                        }
                        else {
                            handler.sendEmptyMessage(3)
                        }
                    } catch (e: Exception) {
                        handler.sendEmptyMessage(5)
                        Log.i("Error", "e = ${e}")
                    }
                }).start()

            }
            else {
                basedialog.showAlertDialog(this,resources.getString(R.string.error_data_title),resources.getString(R.string.password_login_message))
            }
        }
        catch (e: Exception) {
            Log.i("Error", "e = ${e}")
        }
    }

    /**
     * Sorts the shared list by week, newest first. For example, weeks "12", "28", "20" become 28,
     * 20, 12. Every non-null APWEEKS must parse as an integer, or toInt throws. A single row is
     * left as it is.
     */
    fun setrecyclerView() {
        if (BMIListDataArrayList.size > 1) {
            BMIListDataArrayList.sortByDescending { it.APWEEKS?.toInt() }
        }
        // The adapter wraps the same ArrayList instead of a copy, so the sort above sets the order
        // of the rows.
        BMI_recyclerview_Adapter = BMIListDataArrayList?.let { BMI_recyclerview_Adapter(it) }
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = BMI_recyclerview_Adapter
        // Runs after the adapter is set, so the chart is built from the same rows the list shows.
        setLineChartData()

    }

    fun setLineChartData() {
        // the chart needs ascending weeks; sort a copy so the list keeps its descending order
        val chartList = ArrayList(BMIListDataArrayList)
        // The !! and toInt calls require every APWEEKS to be non-null and numeric, or this
        // comparator throws.
        chartList.sortWith { o1, o2 -> o1.APWEEKS!!.toInt().compareTo(o2.APWEEKS!!.toInt()) }
        // Rows always exist when this runs, since only message 1 leads here. An empty copy would
        // simply skip the loop.
        for (i in 0 .. chartList.size - 1) {
            xData.add(chartList.get(i).APWEEKS.toString())
            // X is the position in the sorted copy, not the week itself. The week label sits at
            // the same index in xData. For weeks 12, 20 and 28, the entries sit at x 0, 1 and 2,
            // labelled "12", "20" and "28". A null or empty BMIVAL is plotted as 0.
            yData.add(Entry(i.toFloat(),chartList.get(i).BMIVAL?.toFloatOrNull() ?: 0f))
        }
        // Passes the collected labels, the fixed values 10f and 50f, and the points to
        // LineChartData, which draws them on the chart bound in findViewById.
        lineChartData!!.initX(xData)
        lineChartData!!.initY(10f,50f)
        lineChartData!!.initDataSet(yData)
    }
}
