/*
 * Robolectric tests of the ultrasound, health education and striae gravidarum screens, run against
 * the HTTP API that startApi serves on the app's apiurl, mostly after storeUser has saved a
 * hospital and ID number. A screen is launched with launch, its RecyclerView rows are awaited and
 * laid out by rows, and a row click is followed into the started activity with next. assertDialog
 * waits only for the latest AlertDialog, so a second dialog check in one test needs
 * ShadowAlertDialog.reset first, or the earlier dialog would pass it.
 */
package com.ixtarix.mmh_obstetrician

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixtarix.mmh_obstetrician.AppCompatActivity.Health_Education
import com.ixtarix.mmh_obstetrician.AppCompatActivity.Striae_Gravidarum
import com.ixtarix.mmh_obstetrician.AppCompatActivity.Ultrasound
import com.ixtarix.mmh_obstetrician.AppCompatActivity.UltrasoundImageDeatil
import com.ixtarix.mmh_obstetrician.TestSupport.app
import com.ixtarix.mmh_obstetrician.TestSupport.assertDialog
import com.ixtarix.mmh_obstetrician.TestSupport.assertOpensUrl
import com.ixtarix.mmh_obstetrician.TestSupport.launch
import com.ixtarix.mmh_obstetrician.TestSupport.next
import com.ixtarix.mmh_obstetrician.TestSupport.rows
import com.ixtarix.mmh_obstetrician.TestSupport.serving
import com.ixtarix.mmh_obstetrician.TestSupport.startApi
import com.ixtarix.mmh_obstetrician.TestSupport.storeUser
import com.ixtarix.mmh_obstetrician.TestSupport.text
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog

/** Ultrasound images, health education and striae gravidarum. */
@RunWith(RobolectricTestRunner::class)
class MediaTest {

    @Test
    fun ultrasoundListsTheDatesAndADateShowsItsImagesSideBySide() {
        startApi()
        storeUser("A123456789")
        val ultrasound = launch(Ultrasound::class.java)
        val dates = rows(ultrasound)
        // The server sends one entry per distinct echo date, sorted, so 20230305 is expected
        // before 20230430.
        assertEquals(listOf("20230305", "20230430"), dates.map { text(it, R.id.recyclerview_item_10_date) })
        dates[0].performClick()
        // next launches the activity that the click started with that same intent, so the date
        // extras reach it.
        val images = next(ultrasound) as UltrasoundImageDeatil
        val shown = rows(images).map { (it.findViewById<ImageView>(R.id.recyclerview_item_12_img).drawable as BitmapDrawable).bitmap }
        assertEquals(listOf(32 to 24, 32 to 24), shown.map { it.width to it.height })
        // Only the blue channel of the centre pixel (16, 12 of a 32 by 24 bitmap) is compared, and
        // the values are sorted, so the check does not depend on which image finished loading
        // first.
        assertEquals(listOf(90, 160), shown.map { it.getPixel(16, 12) and 0xFF }.sorted())
        val layout = images.findViewById<RecyclerView>(R.id.recyclerView).layoutManager as LinearLayoutManager
        assertEquals(RecyclerView.HORIZONTAL, layout.orientation)
    }

    /** Opens the images of A123456789's ultrasound of 2023-03-05, as a date row does. */
    private fun imagesOfTheFirstDate(): UltrasoundImageDeatil {
        storeUser("A123456789")
        val bundle = Bundle()
        bundle.putString("ExeDate", "20230305")
        return launch(UltrasoundImageDeatil::class.java, Intent(app, UltrasoundImageDeatil::class.java).putExtra("Data", bundle))
    }

    @Test
    fun ultrasoundImagesReportAFailedRequestAndShowTheImagesThatCame() {
        // Starting and at once stopping the server leaves nothing listening on the API port, so
        // each request fails.
        startApi().stop()
        val down = imagesOfTheFirstDate()
        assertDialog(R.string.error_server_title, app.getString(R.string.server_error_message))
        assertEquals(View.GONE, down.findViewById<ProgressBar>(R.id.progressBar).visibility)
        // Of two images the second fails: its dialog shows and the first image is still listed.
        ShadowAlertDialog.reset()
        // Both list entries carry an empty IMG; the picture of each comes from a separate request
        // naming its image number.
        val image = { n: String -> """{"PNO":"A123456789","CDATE":"20230305","SEQNO":"$n","IMAGENUMBER":"$n","IMG":""}""" }
        // The list path answers with both images; an image request gets an answer only for imgNum
        // 1, and the null for imgNum 2 becomes an empty HTTP 500.
        serving({ path, body ->
            if (path.endsWith("DGetEchoImageList")) "[" + image("1") + "," + image("2") + "]"
            else if (body.contains("\"imgNum\":\"1\"")) "[" + image("1") + "]" else null
        }) {
            val images = imagesOfTheFirstDate()
            assertEquals(1, rows(images).size)
            assertDialog(R.string.error_server_title, app.getString(R.string.server_error_message))
        }
    }

    @Test
    fun ultrasoundWithoutALoggedInUserAsksToLogIn() {
        // No user is stored, and Robolectric gives each test fresh preferences.
        launch(Ultrasound::class.java)
        assertDialog(R.string.error_data_title, app.getString(R.string.password_login_message))
    }

    @Test
    fun healthEducationListsTheHospitalsEntriesAndOpensTheirUrl() {
        startApi()
        // The ID number is left empty because the server picks health entries by hospital alone.
        storeUser("", 1)
        val health = launch(Health_Education::class.java)
        val rows = rows(health)
        assertEquals(listOf("孕期營養", "孕期運動"), rows.map { text(it, R.id.title_name) })
        assertEquals("適合孕婦的運動", text(rows[1], R.id.title_message))
        rows[1].performClick()
        assertOpensUrl(health, "https://example.org/hospital1/health/exercise")
    }

    @Test
    fun healthEducationOfAHospitalWithoutEntriesShowsTheServersMessage() {
        startApi()
        // Relies on hospital 3 having no health entries, so the server answers isSuccess N with
        // its no-data message, which the dialog must show unchanged.
        storeUser("", 3)
        launch(Health_Education::class.java)
        assertDialog(R.string.error_data_title, "查無資料")
    }

    @Test
    fun healthEducationWithTheServerDownShowsTheServerDialog() {
        startApi().stop()
        // With no user stored, the screen still posts its request, so the server dialog is
        // expected here rather than the login one.
        launch(Health_Education::class.java)
        assertDialog(R.string.error_server_title, app.getString(R.string.server_error_message))
    }

    @Test
    fun striaeGravidarumListsTheHospitalsSubtitlesAndUrls() {
        startApi()
        storeUser("", 2)
        // single() fails unless hospital 2 has exactly one reminder row.
        val row = rows(launch(Striae_Gravidarum::class.java)).single()
        assertEquals("妊娠紋的成因", text(row, R.id.name))
        assertEquals("https://example.org/hospital2/remind/cause", text(row, R.id.msg))
    }
}
