/*
 * Fetches and lists one of three lab report kinds (MBU, GDM or GBS) for the stored user, picked by
 * the integer "sources" in the launching intent's "Data" bundle. onCreate binds the views, reads
 * that integer and the first stored UserData, then setData posts a JSON body with the user's hosp
 * and idno to the matching endpoint on a background thread. The worker parses the reply into one
 * of three record lists and sends a numeric code to a main-thread Handler, which either builds the
 * RecyclerView through setrecyclerView or shows an alert through BaseDialog. The shared sources
 * field has to select the title, endpoint, record type and adapter consistently, and both back
 * controls open Inspection and finish this activity.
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
import com.ixtarix.mmh_obstetrician.data.ListGBSRptData
import com.ixtarix.mmh_obstetrician.data.ListGDMRptData
import com.ixtarix.mmh_obstetrician.data.ListMBURptData
import com.ixtarix.mmh_obstetrician.data.SharedPreferencesData
import com.ixtarix.mmh_obstetrician.data.UserData
import com.ixtarix.mmh_obstetrician.recyclerview.ListGBSRpt_recyclerview_Adapter
import com.ixtarix.mmh_obstetrician.recyclerview.ListGDMRpt_recyclerview_Adapter
import com.ixtarix.mmh_obstetrician.recyclerview.ListMBURpt_recyclerview_Adapter
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements View.OnClickListener itself, so the back icon and its surrounding layout share the
 * single onClick below instead of separate listener objects.
 */
class DateList : AppCompatActivity(), View.OnClickListener {
    /**
     * These lateinit views are assigned in findViewById(); touching any of them before onCreate
     * has run throws UninitializedPropertyAccessException.
     */
    lateinit var back: ImageView
    lateinit var recyclerView: RecyclerView
    lateinit var title: TextView
    lateinit var back_layout: LinearLayout

    /**
     * Only the adapter matching sources is ever created (in setrecyclerView); the other two stay
     * null for the life of the activity.
     */
    private var LisMBURpt_Adapter: ListMBURpt_recyclerview_Adapter? = null
    private var LisGDMRpt_Adapter: ListGDMRpt_recyclerview_Adapter? = null
    private var LisGBSRpt_Adapter: ListGBSRpt_recyclerview_Adapter? = null

    /**
     * The overlay and spinner are made visible just before the request starts and hidden again at
     * the top of the Handler callback, whatever code arrives.
     */
    lateinit var progressBarView: View
    lateinit var progressBar: ProgressBar
    /**
     * Created in findViewById() rather than at declaration, so they exist only after onCreate has
     * started.
     */
    lateinit var baseokhttpconnect: BaseOKhttpConnect
    lateinit var sharedPreferencesData: SharedPreferencesData
    lateinit var basedialog: BaseDialog
    /**
     * This placeholder is replaced in findViewById() by the first record from
     * SharedPreferencesData; setData reads its idno and hosp.
     */
    private var userData: UserData = UserData()

    /**
     * 1 selects MBU, 2 GDM, 3 GBS. Any other value, including 0 when the bundle lacks the key,
     * matches no branch: the title stays unchanged, the url stays empty and no adapter is
     * attached.
     */
    var sources: Int = 0
    /**
     * Raw response text, written by the worker thread and then parsed there; nothing else reads
     * it.
     */
    var result: String = ""

    /**
     * Each list is filled only by the worker thread and only for the active sources value, then
     * handed by reference to the adapter. They are never cleared, so a second setData call would
     * append the records again.
     */
    private val ListMBURptDataArrayList: ArrayList<ListMBURptData> = arrayListOf()
    private val ListGDMRptDataArrayList: ArrayList<ListGDMRptData> = arrayListOf()
    private val ListGBSRptDataArrayList: ArrayList<ListGBSRptData> = arrayListOf()

    /**
     * The order matters: views must be bound before setOnclick attaches listeners, and
     * findViewById() must have set sources and userData before setData reads them.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be inflated first, or the findViewById(id) lookups below return null and
        // the non-null lateinit assignments throw.
        setContentView(R.layout.datelist)

        findViewById()

        setOnclick()

        setData()
    }

    /**
     * A no-argument overload that lives beside Activity.findViewById(id); the calls inside it take
     * an id, so they resolve to the framework method and not to this one.
     */
    fun findViewById() {
        back = findViewById(R.id.back)
        recyclerView = findViewById(R.id.recyclerView)
        title = findViewById(R.id.title)
        back_layout = findViewById(R.id.back_layout)

        progressBarView = findViewById(R.id.progressBarView)
        progressBar = findViewById(R.id.progressBar)

        // Plain instances; the same BaseOKhttpConnect builds the url on the main thread and
        // performs the request on the worker.
        baseokhttpconnect = BaseOKhttpConnect()
        basedialog = BaseDialog()

        // Precondition: the starting intent must carry a "Data" bundle. Without it the !! on the
        // next line throws a NullPointerException inside onCreate, and with the bundle but no
        // "sources" key getInt yields 0.
        var bundle: Bundle? = intent.getBundleExtra("Data")
        sources = bundle?.getInt("sources")!!
        // The title text is chosen by the same sources value that later picks the endpoint and
        // adapter, e.g. 2 shows the GDM title and queries LisGDMRpt.
        if (sources == 1) {
            title.text = "孕婦產前血液尿液檢查報告 MBU"
        } else if (sources == 2) {
            title.text = "妊娠糖尿檢查報告 GDM"
        } else if (sources == 3) {
            title.text = "孕婦乙型鏈球菌檢查報告 GBS"
        }

        sharedPreferencesData = SharedPreferencesData()
        // The first element returned by readData is the stored user. Its hosp and idno feed the
        // request body.
        userData = sharedPreferencesData.readData(this)[0]
    }

    /**
     * Registers this activity as the handler for both back views, which is why onClick switches on
     * the view id.
     */
    fun setOnclick() {
        back.setOnClickListener(this)
        back_layout.setOnClickListener(this)
    }

    /**
     * Both ids do the same thing: start Inspection and finish this activity, so Back pressed from
     * Inspection does not return to this list.
     */
    override fun onClick(view: View?) {
        // A null view or any other id falls through the when and does nothing.
        when (view?.id) {
            R.id.back -> {
                val intent = Intent(this, Inspection::class.java)
                startActivity(intent)
                finish()
            }
            R.id.back_layout -> {
                val intent = Intent(this, Inspection::class.java)
                startActivity(intent)
                finish()
            }
        }
    }

    /**
     * Runs once from onCreate. It checks the user, builds the url and body on the main thread,
     * starts a worker thread for the network call and parsing, and reports back only through
     * handler codes, so every view change stays on the main thread.
     */
    fun setData() {
        // This outer catch covers only the synchronous setup in this method; failures inside the
        // worker thread are caught by the thread's own try block and turned into code 5.
        try {
            // A request is made only when idno's text is non-empty; otherwise the else branch
            // shows the password_login_message alert and no thread is started.
            if (userData?.idno.toString().length > 0) {
                // Shown before the thread starts; there is no path that hides them except the
                // Handler callback, so each worker branch ends with a sendEmptyMessage call.
                progressBarView.visibility = View.VISIBLE
                progressBar.visibility = View.VISIBLE
                // Remains "" if sources is not 1, 2 or 3, and that empty string is still passed to
                // OkhttpConnect.
                var url = ""
                // Each branch passes a different path to getapiurl, which returns the full url;
                // the three paths differ only in the final segment.
                if (sources == 1) {
                    url = baseokhttpconnect.getapiurl(this, "dmzwebobslabapia232/api/LisMBURpt")
                } else if (sources == 2) {
                    url = baseokhttpconnect.getapiurl(this, "dmzwebobslabapia232/api/LisGDMRpt")
                } else if (sources == 3) {
                    url = baseokhttpconnect.getapiurl(this, "dmzwebobslabapia232/api/LisGBSRpt")
                }

                // Example body for hosp "A" and idno "B": {"Hosp":"A","Pno":"B"}. The same two
                // keys are sent for all three report kinds.
                val jsonObject = JSONObject()
                jsonObject.put("Hosp", userData?.hosp.toString())
                jsonObject.put("Pno", userData?.idno.toString())

                Log.i("okhttp", "jsonObject = " + jsonObject)
                // The literal is a valid media type, so toMediaTypeOrNull returns non-null and the
                // !! does not throw; the body text is the JSON object serialised once here.
                val requestBody = RequestBody.create(
                    "application/json; charset=utf-8".toMediaTypeOrNull()!!,
                    jsonObject.toString()
                )

                // message is captured by both the worker and the Handler callback: the worker sets
                // it from the reply before sending a code, and the callback shows it for code 2.
                // The Handler is built on the main thread (setData is called from onCreate), so
                // its callback runs there and may touch views, which the worker thread may not.
                var message = ""
                // 1: show list, 2: data error, 3: no network, 4: api error, 5: server error
                var handler = Handler(Handler.Callback { msg ->
                    progressBarView.visibility = View.GONE
                    // Both progress views are hidden before the code is examined, so an
                    // unrecognised code still clears the spinner and simply shows nothing else.
                    progressBar.visibility = View.GONE
                    when (msg.what) {
                        // The record list has been fully filled by the worker before code 1 is
                        // sent, so setrecyclerView sees every row.
                        1 -> setrecyclerView()
                        // Used both when isSuccess is "N" and when it is "Y" with an empty
                        // resultlist; in both cases the text is the server's own message field.
                        2 -> basedialog?.showAlertDialog(
                            this,
                            resources.getString(R.string.error_data_title),
                            message
                        )
                        // Sent when Checkwifi returns false, before any request is made.
                        3 -> basedialog?.showAlertDialog(
                            this,
                            resources.getString(R.string.error_wifi_title),
                            resources.getString(R.string.wifi_error_message)
                        )
                        // Sent when isSuccess is neither "Y" nor "N".
                        4 -> basedialog?.showAlertDialog(
                            this,
                            resources.getString(R.string.error_api_title),
                            resources.getString(R.string.api_error_message)
                        )
                        // Sent from the worker's catch, so it covers request failures and any JSON
                        // parsing failure, including a missing key.
                        5 -> basedialog?.showAlertDialog(
                            this,
                            resources.getString(R.string.error_server_title),
                            resources.getString(R.string.server_error_message)
                        )

                    }
                    // Returning true tells the Handler the message was handled by this callback.
                    true
                })
                // The network call runs off the main thread, since Android rejects network access
                // on the main thread; the thread reports back only through
                // handler.sendEmptyMessage.
                Thread {
                    try {
                        // `this` inside the Thread lambda is still the activity, passed as the
                        // context to Checkwifi and later to the adapters.
                        if (baseokhttpconnect.Checkwifi(this)) {
                            // Whatever OkhttpConnect returns is stringified and must be a JSON
                            // object; text that is not one makes JSONObject throw and the catch
                            // sends code 5.
                            result = baseokhttpconnect.OkhttpConnect(requestBody, url).toString()
                            val jsonObject = JSONObject(result)
                            // isSuccess, message and resultlist are all read with getString, which
                            // throws JSONException when a key is absent, so a reply lacking any of
                            // them ends as code 5 even when the request itself failed.
                            var isSuccess: String = jsonObject.getString("isSuccess").toString()
                            message = jsonObject.getString("message").toString()
                            // On Android's org.json, getString coerces a non-string value to its
                            // JSON text, so resultlist may arrive either as a real array or as a
                            // string holding one; JSONArray re-parses the text in both cases.
                            var resultlist = jsonObject.getString("resultlist").toString()

                            // Example outcomes: "Y" with three items adds three records and sends
                            // 1; "Y" with [] sends 2; "N" sends 2; any other value, such as "",
                            // sends 4.
                            if (isSuccess == "Y") {
                                var resultlistarray = JSONArray(resultlist)
                                if (resultlistarray.length() > 0) {
                                    // Each element is taken as text with getString and re-parsed
                                    // into a JSONObject, which works whether the element is an
                                    // object or a string holding object JSON.
                                    for (index in 0 until resultlistarray.length()) {
                                        var resultlistobject =
                                            JSONObject(resultlistarray.getString(index))

                                        // sources is checked again for every element, so all rows
                                        // of one response go into the same list; for any other
                                        // sources value the element is read and dropped, yet code
                                        // 1 is still sent.
                                        if (sources == 1) {
                                            var ListMBURptData = ListMBURptData()

                                            // Every field follows this pattern: getString throws
                                            // if the key is missing, and the length check returns
                                            // "" only when the value is already "", so the stored
                                            // value equals the server text. A single missing key
                                            // aborts the whole loop with code 5.
                                            ListMBURptData.PNO =
                                                if (resultlistobject.getString("PNO").length > 0) {
                                                    resultlistobject.getString("PNO").toString()
                                                } else {
                                                    ""
                                                }
                                            ListMBURptData.NAME =
                                                if (resultlistobject.getString("NAME").length > 0) {
                                                    resultlistobject.getString("NAME").toString()
                                                } else {
                                                    ""
                                                }
                                            ListMBURptData.BIRTH =
                                                if (resultlistobject.getString("BIRTH").length > 0) {
                                                    resultlistobject.getString("BIRTH").toString()
                                                } else {
                                                    ""
                                                }
                                            ListMBURptData.ORDERCODE =
                                                if (resultlistobject.getString("ORDERCODE").length > 0) {
                                                    resultlistobject.getString("ORDERCODE")
                                                        .toString()
                                                } else {
                                                    ""
                                                }
                                            ListMBURptData.EXEDATE =
                                                if (resultlistobject.getString("EXEDATE").length > 0) {
                                                    resultlistobject.getString("EXEDATE").toString()
                                                } else {
                                                    ""
                                                }
                                            ListMBURptData.ORDERWEEKS =
                                                if (resultlistobject.getString("ORDERWEEKS").length > 0) {
                                                    resultlistobject.getString("ORDERWEEKS")
                                                        .toString()
                                                } else {
                                                    ""
                                                }
                                            ListMBURptData.HEIGHT =
                                                if (resultlistobject.getString("HEIGHT").length > 0) {
                                                    resultlistobject.getString("HEIGHT").toString()
                                                } else {
                                                    ""
                                                }
                                            ListMBURptData.WG =
                                                if (resultlistobject.getString("WG").length > 0) {
                                                    resultlistobject.getString("WG").toString()
                                                } else {
                                                    ""
                                                }
                                            ListMBURptData.BMI =
                                                if (resultlistobject.getString("BMI").length > 0) {
                                                    resultlistobject.getString("BMI").toString()
                                                } else {
                                                    ""
                                                }
                                            ListMBURptData.CARDNO =
                                                if (resultlistobject.getString("CARDNO").length > 0) {
                                                    resultlistobject.getString("CARDNO").toString()
                                                } else {
                                                    ""
                                                }
                                            ListMBURptData.RH =
                                                if (resultlistobject.getString("RH").length > 0) {
                                                    resultlistobject.getString("RH").toString()
                                                } else {
                                                    ""
                                                }
                                            ListMBURptData.BO =
                                                if (resultlistobject.getString("BO").length > 0) {
                                                    resultlistobject.getString("BO").toString()
                                                } else {
                                                    ""
                                                }
                                            ListMBURptData.WBC =
                                                if (resultlistobject.getString("WBC").length > 0) {
                                                    resultlistobject.getString("WBC").toString()
                                                } else {
                                                    ""
                                                }
                                            ListMBURptData.RBC =
                                                if (resultlistobject.getString("RBC").length > 0) {
                                                    resultlistobject.getString("RBC").toString()
                                                } else {
                                                    ""
                                                }
                                            ListMBURptData.PLT =
                                                if (resultlistobject.getString("PLT").length > 0) {
                                                    resultlistobject.getString("PLT").toString()
                                                } else {
                                                    ""
                                                }
                                            ListMBURptData.HCT =
                                                if (resultlistobject.getString("HCT").length > 0) {
                                                    resultlistobject.getString("HCT").toString()
                                                } else {
                                                    ""
                                                }
                                            ListMBURptData.MCV =
                                                if (resultlistobject.getString("MCV").length > 0) {
                                                    resultlistobject.getString("MCV").toString()
                                                } else {
                                                    ""
                                                }
                                            ListMBURptData.HB =
                                                if (resultlistobject.getString("HB").length > 0) {
                                                    resultlistobject.getString("HB").toString()
                                                } else {
                                                    ""
                                                }
                                            ListMBURptData.GM =
                                                if (resultlistobject.getString("GM").length > 0) {
                                                    resultlistobject.getString("GM").toString()
                                                } else {
                                                    ""
                                                }
                                            ListMBURptData.VDRL1 =
                                                if (resultlistobject.getString("VDRL1").length > 0) {
                                                    resultlistobject.getString("VDRL1").toString()
                                                } else {
                                                    ""
                                                }
                                            ListMBURptData.VDRL2 =
                                                if (resultlistobject.getString("VDRL2").length > 0) {
                                                    resultlistobject.getString("VDRL2").toString()
                                                } else {
                                                    ""
                                                }
                                            ListMBURptData.BB =
                                                if (resultlistobject.getString("BB").length > 0) {
                                                    resultlistobject.getString("BB").toString()
                                                } else {
                                                    ""
                                                }
                                            ListMBURptData.BE =
                                                if (resultlistobject.getString("BE").length > 0) {
                                                    resultlistobject.getString("BE").toString()
                                                } else {
                                                    ""
                                                }
                                            ListMBURptData.URINE =
                                                if (resultlistobject.getString("URINE").length > 0) {
                                                    resultlistobject.getString("URINE").toString()
                                                } else {
                                                    ""
                                                }
                                            ListMBURptData.URINEDTL =
                                                if (resultlistobject.getString("URINEDTL").length > 0) {
                                                    resultlistobject.getString("URINEDTL")
                                                        .toString()
                                                } else {
                                                    ""
                                                }
                                            ListMBURptData.URINERDTL =
                                                if (resultlistobject.getString("URINERDTL").length > 0) {
                                                    resultlistobject.getString("URINERDTL")
                                                        .toString()
                                                } else {
                                                    ""
                                                }
                                            ListMBURptData.CASENO =
                                                if (resultlistobject.getString("CASENO").length > 0) {
                                                    resultlistobject.getString("CASENO").toString()
                                                } else {
                                                    ""
                                                }

                                            // Appended only after every field has been read, so a
                                            // record that fails part-way is never added; records
                                            // appended before such a failure stay in the list but
                                            // are not shown, because code 5 does not call
                                            // setrecyclerView.
                                            ListMBURptDataArrayList.add(ListMBURptData)
                                        } else if (sources == 2) {
                                            // GDM rows share the identity and order fields with
                                            // MBU but carry glucose and blood-count fields instead
                                            // of the MBU-only ones.
                                            var ListGDMRptData = ListGDMRptData()

                                            ListGDMRptData.PNO =
                                                if (resultlistobject.getString("PNO").length > 0) {
                                                    resultlistobject.getString("PNO").toString()
                                                } else {
                                                    ""
                                                }
                                            ListGDMRptData.NAME =
                                                if (resultlistobject.getString("NAME").length > 0) {
                                                    resultlistobject.getString("NAME").toString()
                                                } else {
                                                    ""
                                                }
                                            ListGDMRptData.BIRTH =
                                                if (resultlistobject.getString("BIRTH").length > 0) {
                                                    resultlistobject.getString("BIRTH").toString()
                                                } else {
                                                    ""
                                                }
                                            ListGDMRptData.ORDERCODE =
                                                if (resultlistobject.getString("ORDERCODE").length > 0) {
                                                    resultlistobject.getString("ORDERCODE")
                                                        .toString()
                                                } else {
                                                    ""
                                                }
                                            ListGDMRptData.EXEDATE =
                                                if (resultlistobject.getString("EXEDATE").length > 0) {
                                                    resultlistobject.getString("EXEDATE").toString()
                                                } else {
                                                    ""
                                                }
                                            ListGDMRptData.ORDERWEEKS =
                                                if (resultlistobject.getString("ORDERWEEKS").length > 0) {
                                                    resultlistobject.getString("ORDERWEEKS")
                                                        .toString()
                                                } else {
                                                    ""
                                                }
                                            ListGDMRptData.WG =
                                                if (resultlistobject.getString("WG").length > 0) {
                                                    resultlistobject.getString("WG").toString()
                                                } else {
                                                    ""
                                                }
                                            ListGDMRptData.STATUS =
                                                if (resultlistobject.getString("STATUS").length > 0) {
                                                    resultlistobject.getString("STATUS").toString()
                                                } else {
                                                    ""
                                                }
                                            ListGDMRptData.GLUAC =
                                                if (resultlistobject.getString("GLUAC").length > 0) {
                                                    resultlistobject.getString("GLUAC").toString()
                                                } else {
                                                    ""
                                                }
                                            // Keys are matched case-sensitively, so the server
                                            // must send "GLU1hr" and "GLU2hr" with lower-case "hr"
                                            // exactly as written here.
                                            ListGDMRptData.GLU1hr =
                                                if (resultlistobject.getString("GLU1hr").length > 0) {
                                                    resultlistobject.getString("GLU1hr").toString()
                                                } else {
                                                    ""
                                                }
                                            ListGDMRptData.GLU2hr =
                                                if (resultlistobject.getString("GLU2hr").length > 0) {
                                                    resultlistobject.getString("GLU2hr").toString()
                                                } else {
                                                    ""
                                                }
                                            ListGDMRptData.GLURESULT =
                                                if (resultlistobject.getString("GLURESULT").length > 0) {
                                                    resultlistobject.getString("GLURESULT")
                                                        .toString()
                                                } else {
                                                    ""
                                                }
                                            ListGDMRptData.WBC =
                                                if (resultlistobject.getString("WBC").length > 0) {
                                                    resultlistobject.getString("WBC").toString()
                                                } else {
                                                    ""
                                                }
                                            ListGDMRptData.RBC =
                                                if (resultlistobject.getString("RBC").length > 0) {
                                                    resultlistobject.getString("RBC").toString()
                                                } else {
                                                    ""
                                                }
                                            ListGDMRptData.PLT =
                                                if (resultlistobject.getString("PLT").length > 0) {
                                                    resultlistobject.getString("PLT").toString()
                                                } else {
                                                    ""
                                                }
                                            ListGDMRptData.HCT =
                                                if (resultlistobject.getString("HCT").length > 0) {
                                                    resultlistobject.getString("HCT").toString()
                                                } else {
                                                    ""
                                                }
                                            ListGDMRptData.MCV =
                                                if (resultlistobject.getString("MCV").length > 0) {
                                                    resultlistobject.getString("MCV").toString()
                                                } else {
                                                    ""
                                                }
                                            ListGDMRptData.HB =
                                                if (resultlistobject.getString("HB").length > 0) {
                                                    resultlistobject.getString("HB").toString()
                                                } else {
                                                    ""
                                                }
                                            ListGDMRptData.HBRESULT =
                                                if (resultlistobject.getString("HBRESULT").length > 0) {
                                                    resultlistobject.getString("HBRESULT")
                                                        .toString()
                                                } else {
                                                    ""
                                                }
                                            ListGDMRptData.CASENO =
                                                if (resultlistobject.getString("CASENO").length > 0) {
                                                    resultlistobject.getString("CASENO").toString()
                                                } else {
                                                    ""
                                                }

                                            // Same rule as the MBU branch: the row joins the list
                                            // only after all of its fields have been read.
                                            ListGDMRptDataArrayList.add(ListGDMRptData)
                                        } else if (sources == 3) {
                                            // GBS rows use RPT_DATE, ORDERDATE, the EXE* fields
                                            // and the ORGAN_* fields rather than the blood-count
                                            // fields; the order in which fields are read has no
                                            // effect on the stored record.
                                            var ListGBSRptData = ListGBSRptData()

                                            ListGBSRptData.PNO =
                                                if (resultlistobject.getString("PNO").length > 0) {
                                                    resultlistobject.getString("PNO").toString()
                                                } else {
                                                    ""
                                                }
                                            ListGBSRptData.RPT_DATE =
                                                if (resultlistobject.getString("RPT_DATE").length > 0) {
                                                    resultlistobject.getString("RPT_DATE")
                                                        .toString()
                                                } else {
                                                    ""
                                                }
                                            ListGBSRptData.BIRTH =
                                                if (resultlistobject.getString("BIRTH").length > 0) {
                                                    resultlistobject.getString("BIRTH").toString()
                                                } else {
                                                    ""
                                                }
                                            ListGBSRptData.NAME =
                                                if (resultlistobject.getString("NAME").length > 0) {
                                                    resultlistobject.getString("NAME").toString()
                                                } else {
                                                    ""
                                                }
                                            ListGBSRptData.ORDERCODE =
                                                if (resultlistobject.getString("ORDERCODE").length > 0) {
                                                    resultlistobject.getString("ORDERCODE")
                                                        .toString()
                                                } else {
                                                    ""
                                                }
                                            ListGBSRptData.ORDERDATE =
                                                if (resultlistobject.getString("ORDERDATE").length > 0) {
                                                    resultlistobject.getString("ORDERDATE")
                                                        .toString()
                                                } else {
                                                    ""
                                                }
                                            ListGBSRptData.ORDERWEEKS =
                                                if (resultlistobject.getString("ORDERWEEKS").length > 0) {
                                                    resultlistobject.getString("ORDERWEEKS")
                                                        .toString()
                                                } else {
                                                    ""
                                                }
                                            ListGBSRptData.EXECODE =
                                                if (resultlistobject.getString("EXECODE").length > 0) {
                                                    resultlistobject.getString("EXECODE").toString()
                                                } else {
                                                    ""
                                                }
                                            ListGBSRptData.EXEDATE =
                                                if (resultlistobject.getString("EXEDATE").length > 0) {
                                                    resultlistobject.getString("EXEDATE").toString()
                                                } else {
                                                    ""
                                                }
                                            ListGBSRptData.EXERESULT =
                                                if (resultlistobject.getString("EXERESULT").length > 0) {
                                                    resultlistobject.getString("EXERESULT")
                                                        .toString()
                                                } else {
                                                    ""
                                                }
                                            ListGBSRptData.EXEOTHER =
                                                if (resultlistobject.getString("EXEOTHER").length > 0) {
                                                    resultlistobject.getString("EXEOTHER")
                                                        .toString()
                                                } else {
                                                    ""
                                                }
                                            ListGBSRptData.ORGAN_P =
                                                if (resultlistobject.getString("ORGAN_P").length > 0) {
                                                    resultlistobject.getString("ORGAN_P")
                                                        .toString()
                                                } else {
                                                    ""
                                                }
                                            ListGBSRptData.ORGAN_AM =
                                                if (resultlistobject.getString("ORGAN_AM").length > 0) {
                                                    resultlistobject.getString("ORGAN_AM")
                                                        .toString()
                                                } else {
                                                    ""
                                                }
                                            ListGBSRptData.ORGAN_CC =
                                                if (resultlistobject.getString("ORGAN_CC").length > 0) {
                                                    resultlistobject.getString("ORGAN_CC")
                                                        .toString()
                                                } else {
                                                    ""
                                                }
                                            ListGBSRptData.ORGAN_E =
                                                if (resultlistobject.getString("ORGAN_E").length > 0) {
                                                    resultlistobject.getString("ORGAN_E").toString()
                                                } else {
                                                    ""
                                                }
                                            ListGBSRptData.ORGAN_VA =
                                                if (resultlistobject.getString("ORGAN_VA").length > 0) {
                                                    resultlistobject.getString("ORGAN_VA")
                                                        .toString()
                                                } else {
                                                    ""
                                                }

                                            // The last step for a GBS row; as in the other
                                            // branches, nothing is shown until code 1 is sent
                                            // after the whole loop.
                                            ListGBSRptDataArrayList.add(ListGBSRptData)
                                        }
                                    }
                                    // Sent only after the loop finishes, so the main thread never
                                    // reads the list while the worker is still appending to it.
                                    handler.sendEmptyMessage(1);
                                } else {
                                    // isSuccess was "Y" but the array was empty; code 2 shows the
                                    // server's message rather than an empty list.
                                    handler.sendEmptyMessage(2);
                                }
                            } else if (isSuccess == "N") {
                                // The server reported failure; its message text is shown under the
                                // data-error title.
                                handler.sendEmptyMessage(2);
                            } else {
                                // Neither "Y" nor "N" counts as an unexpected API reply.
                                handler.sendEmptyMessage(4);
                            }
                        } else {
                            // No request is attempted; the progress views are hidden by the
                            // callback and the list stays empty.
                            handler.sendEmptyMessage(3);
                        }
                    } catch (e: java.lang.Exception) {
                        // Any exception in the worker, whether from the request, JSON parsing or a
                        // missing key, is reported as code 5 and then logged.
                        handler.sendEmptyMessage(5);
                        Log.i("Error", "e = " + e)
                    }
                }.start()
            } else {
                // Shown when idno's text is empty; the progress views were never made visible on
                // this path, so nothing has to be hidden.
                basedialog?.showAlertDialog(
                    this,
                    resources.getString(R.string.error_data_title),
                    resources.getString(R.string.password_login_message)
                )
            }
        } catch (e: java.lang.Exception) {
            // Logs failures from the synchronous part only, such as url or body construction; no
            // dialog is shown for these.
            Log.i("Error", "e = " + e)
        }
    }

    /**
     * Called only from the Handler's code 1 on the main thread; it wraps the already filled list
     * for the current sources value in its adapter and attaches it.
     */
    fun setrecyclerView() {
        // The adapter receives the list object itself, so any later change to that list would need
        // a notify call on the adapter to appear on screen.
        if (sources == 1) {
            LisMBURpt_Adapter = ListMBURpt_recyclerview_Adapter(this, ListMBURptDataArrayList)
        } else if (sources == 2) {
            LisGDMRpt_Adapter = ListGDMRpt_recyclerview_Adapter(this, ListGDMRptDataArrayList)
        } else if (sources == 3) {
            LisGBSRpt_Adapter = ListGBSRpt_recyclerview_Adapter(this, ListGBSRptDataArrayList)
        }
        // A vertical LinearLayoutManager is assigned on every call, before the adapter, so the
        // RecyclerView can lay out rows as soon as it has one.
        recyclerView.setLayoutManager(LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        })
        // Picks the adapter created above by the same sources check; for a value outside 1 to 3 no
        // adapter is set and the list stays blank.
        if (sources == 1) {
            recyclerView.setAdapter(LisMBURpt_Adapter)
        } else if (sources == 2) {
            recyclerView.setAdapter(LisGDMRpt_Adapter)
        } else if (sources == 3) {
            recyclerView.setAdapter(LisGBSRpt_Adapter)
        }
    }
}
