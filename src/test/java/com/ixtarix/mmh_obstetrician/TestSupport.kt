package com.ixtarix.mmh_obstetrician

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixtarix.mmh_obstetrician.data.SharedPreferencesData
import com.sun.net.httpserver.HttpServer
import hospitalapi.HospitalApiStandIn
import java.net.InetSocketAddress
import java.net.URI
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Shared steps of the tests: the stand-in API, the stored user, waiting for the Handler. */
object TestSupport {
    val app: Context get() = RuntimeEnvironment.getApplication()

    fun startApi(): HospitalApiStandIn = HospitalApiStandIn.start(app.getString(R.string.apiurl))

    /**
     * Runs the steps with a server in the stand-in's place, for replies it never gives: each
     * request gets what reply returns for its path and body, or an empty HTTP 500 for null.
     */
    fun serving(reply: (path: String, body: String) -> String?, steps: () -> Unit) {
        startApi().stop()
        val base = URI(app.getString(R.string.apiurl))
        val server = HttpServer.create(InetSocketAddress(base.host, base.port), 0)
        server.createContext("/") { exchange ->
            val bytes = reply(exchange.requestURI.path, exchange.requestBody.reader().readText())?.toByteArray()
            exchange.sendResponseHeaders(if (bytes == null) 500 else 200, bytes?.size?.toLong() ?: -1)
            exchange.responseBody.use { if (bytes != null) it.write(bytes) }
        }
        server.start()
        try {
            steps()
        } finally {
            server.stop(0)
        }
    }

    /** Stores a user as the app does after login: hospital and ID number. */
    fun storeUser(idno: String, hosp: Int = 1) {
        SharedPreferencesData().saveuserData(app, hosp)
        SharedPreferencesData().saveuserData(app, idno)
    }

    fun storedUser() = SharedPreferencesData().readData(app)[0]

    /** Runs the main looper until the condition holds, as the worker threads post to it. */
    fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < deadline) { "timed out waiting" }
            Thread.sleep(20)
        }
    }

    fun dialog(): AlertDialog? = ShadowAlertDialog.getLatestAlertDialog()

    /** Waits for a dialog and checks its title and message. */
    fun assertDialog(title: Int, message: String) {
        waitUntil { dialog() != null }
        assertEquals(app.getString(title), shadowOf(dialog()).title.toString())
        assertEquals(message, shadowOf(dialog()).message.toString())
    }

    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent ?: Intent(app, type)).setup().get()

    /** The activity that the given one started next, launched with the same intent. */
    @Suppress("UNCHECKED_CAST")
    fun next(from: Activity): Activity {
        val intent = shadowOf(from).nextStartedActivity
        return launch(Class.forName(intent.component!!.className) as Class<Activity>, intent)
    }

    fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
    }

    fun type(activity: Activity, id: Int, text: String) {
        activity.findViewById<EditText>(id).setText(text)
    }

    fun started(activity: Activity): Boolean = shadowOf(activity).peekNextStartedActivity() != null

    /** Waits for the activity to open a page and checks that it is an ACTION_VIEW of the URL. */
    fun assertOpensUrl(activity: Activity, url: String) {
        waitUntil { started(activity) }
        val view = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(url, view.dataString)
    }

    /** Waits for the list to be filled, lays it out and returns its rows. */
    fun rows(activity: Activity): List<View> {
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { (list.adapter?.itemCount ?: 0) > 0 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    fun text(view: View, id: Int): String = view.findViewById<TextView>(id).text.toString()
}
