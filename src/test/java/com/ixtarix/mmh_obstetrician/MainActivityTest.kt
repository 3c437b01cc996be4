/*
 * Tests the menu started the way the system starts the app: the login state shown on the login
 * control, the hospital logo picked from the stored user, choosing a hospital in the change
 * dialog's spinner, logging out, and the server-info link. storeUser seeds an ID and hospital
 * number beforehand, and storedUser reads back what the app saved.
 */
package com.ixtarix.mmh_obstetrician

import android.app.Activity
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import com.ixtarix.mmh_obstetrician.AppCompatActivity.Login
import com.ixtarix.mmh_obstetrician.AppCompatActivity.MainActivity
import com.ixtarix.mmh_obstetrician.TestSupport.app
import com.ixtarix.mmh_obstetrician.TestSupport.click
import com.ixtarix.mmh_obstetrician.TestSupport.dialog
import com.ixtarix.mmh_obstetrician.TestSupport.launch
import com.ixtarix.mmh_obstetrician.TestSupport.storeUser
import com.ixtarix.mmh_obstetrician.TestSupport.storedUser
import android.net.ConnectivityManager
import android.os.Looper
import com.ixtarix.mmh_obstetrician.TestSupport.assertDialog
import com.ixtarix.mmh_obstetrician.TestSupport.assertOpensUrl
import com.ixtarix.mmh_obstetrician.TestSupport.startApi
import com.ixtarix.mmh_obstetrician.TestSupport.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /** The activity that the manifest's LAUNCHER filter names, launched as the system would. */
    private fun start(): MainActivity {
        // The cast fails the test if the launcher activity is not MainActivity.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        return launch(Class.forName(intent.component!!.className) as Class<Activity>, intent) as MainActivity
    }

    /**
     * The drawable resource the logo's background came from, compared with R.drawable ids.
     */
    private fun logo(activity: Activity) = shadowOf((activity.findViewById<ImageView>(R.id.logo)).background).createdFromResId

    @Test
    fun startsOnTheMenuLoggedOutWithTheFirstHospitalsLogo() {
        val main = start()
        assertEquals("登入", main.findViewById<TextView>(R.id.login).text.toString())
        // No stored user shows logo1.
        assertEquals(R.drawable.logo1, logo(main))
    }

    @Test
    fun startsLoggedInWithTheStoredHospitalsLogo() {
        storeUser("A123456789", 5)
        val main = start()
        assertEquals("登出", main.findViewById<TextView>(R.id.login).text.toString())
        // Hospital 5 shows logo4, so the logo number doesn't always equal the hospital number.
        assertEquals(R.drawable.logo4, logo(main))
    }

    @Test
    fun changingHospitalSavesTheChoiceAndChangesTheLogo() {
        val main = start()
        click(main, R.id.change)
        val spinner = shadowOf(dialog()).view as Spinner
        // Position 3 is stored as hosp 3; the later fresh start shows the choice survives.
        spinner.setSelection(3)
        TestSupport.waitUntil { storedUser().hosp == 3 }
        assertEquals(R.drawable.logo3, logo(main))
        assertEquals(R.drawable.logo3, logo(start()))
    }

    @Test
    fun openingTheHospitalDialogKeepsTheStoredHospital() {
        storeUser("", 4)
        val main = start()
        click(main, R.id.change)
        // Runs pending main-thread work, so any save the dialog might trigger has happened before
        // the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(4, storedUser().hosp)
        // Hospital 4 shows the plain logo drawable.
        assertEquals(R.drawable.logo, logo(main))
    }

    @Test
    fun loggingOutClearsTheStoredUser() {
        storeUser("A123456789", 2)
        val main = start()
        click(main, R.id.login)
        assertEquals("登入", main.findViewById<TextView>(R.id.login).text.toString())
        assertEquals("", storedUser().idno)
        // The first click logs out and the second, now logged out, opens Login.
        click(main, R.id.login)
        assertEquals(Login::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun serverInfoOpensTheStoredHospitalsServiceUrl() {
        startApi()
        // Hospital 2's service page is the URL the app opens.
        storeUser("", 2)
        val main = start()
        click(main, R.id.server_layout)
        assertOpensUrl(main, "https://example.org/hospital2/service")
    }

    @Test
    fun serverInfoFollowsANewlyChosenHospital() {
        startApi()
        val main = start()
        click(main, R.id.change)
        (shadowOf(dialog()).view as Spinner).setSelection(2)
        // Waits for the saved choice before pressing server info, which then uses hospital 2.
        waitUntil { storedUser().hosp == 2 }
        click(main, R.id.server_layout)
        assertOpensUrl(main, "https://example.org/hospital2/service")
    }

    @Test
    fun serverInfoWithoutNetworkShowsTheWifiDialog() {
        // Without an active network the wifi dialog appears instead of a URL.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val main = start()
        click(main, R.id.server_layout)
        assertDialog(R.string.error_wifi_title, app.getString(R.string.wifi_error_message))
    }
}
