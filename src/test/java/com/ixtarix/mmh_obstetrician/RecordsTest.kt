/*
 * Tests the prenatal exam, BMI and vaccine screens against the local API server, which a @Before
 * step restarts for each test. Each test stores a user by ID number (hospital 1 unless given),
 * launches the screen and reads its rows with rows. It then follows a row click into the detail
 * screen with next. The shown helper reads text from the activity's own views outside the list,
 * such as header and detail fields.
 */
package com.ixtarix.mmh_obstetrician

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.github.mikephil.charting.charts.LineChart
import com.ixtarix.mmh_obstetrician.AppCompatActivity.BMI
import com.ixtarix.mmh_obstetrician.AppCompatActivity.PrenatalExam
import com.ixtarix.mmh_obstetrician.AppCompatActivity.PrenatalExamDeatil
import com.ixtarix.mmh_obstetrician.AppCompatActivity.Vaccine
import com.ixtarix.mmh_obstetrician.AppCompatActivity.VaccineDeatil
import com.ixtarix.mmh_obstetrician.TestSupport.app
import com.ixtarix.mmh_obstetrician.TestSupport.assertDialog
import com.ixtarix.mmh_obstetrician.TestSupport.launch
import com.ixtarix.mmh_obstetrician.TestSupport.next
import com.ixtarix.mmh_obstetrician.TestSupport.rows
import com.ixtarix.mmh_obstetrician.TestSupport.serving
import com.ixtarix.mmh_obstetrician.TestSupport.startApi
import com.ixtarix.mmh_obstetrician.TestSupport.storeUser
import com.ixtarix.mmh_obstetrician.TestSupport.text
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/** Prenatal exams, BMI and vaccines of the logged-in user. */
@RunWith(RobolectricTestRunner::class)
class RecordsTest {

    @Before
    fun start() {
        // start stops any running server and reloads the data, so no test sees changes left by an
        // earlier one.
        startApi()
    }

    private fun shown(activity: AppCompatActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun prenatalExamShowsTheHeaderAndTheExamsAndARowOpensItsValues() {
        storeUser("A123456789")
        val exam = launch(PrenatalExam::class.java)
        val rows = rows(exam)
        // The header comes from the obsEdc reply, to which the server adds the person's NAME as
        // MANAME.
        assertEquals(listOf("王小美", "2023/10/08", "28"), listOf(shown(exam, R.id.name_value), shown(exam, R.id.data_value), shown(exam, R.id.week_value)))
        // Exams are expected in ascending week order: 12, 20, 28.
        assertEquals(listOf("第 12 週", "第 20 週", "第 28 週"), rows.map { text(it, R.id.recyclerview_item_9_week) })
        assertEquals("2023/04/30", text(rows[1], R.id.recyclerview_item_9_date))
        rows[1].performClick()
        val detail = next(exam) as PrenatalExamDeatil
        // Five values of the second row's exam, read from the detail screen by view id in this
        // order.
        assertEquals(listOf("55.5", "115/72", "-", "+", "-"),
            listOf(R.id.Crweight_value, R.id.Bldpress_value, R.id.Glucosur_value, R.id.Albuminu_value, R.id.Edema_value).map { shown(detail, it) })
    }

    @Test
    fun bmiListsHighestWeekFirstAndChartsTheWeeksInOrder() {
        storeUser("A123456789")
        val bmi = launch(BMI::class.java)
        // The list runs highest week first, the reverse of the chart's order.
        assertEquals(listOf("第 28 週", "第 20 週", "第 12 週"), rows(bmi).map { text(it, R.id.recyclerview_item_8_week) })
        assertEquals("23.0", text(rows(bmi)[0], R.id.recyclerview_item_8_BMI))
        val chart = bmi.findViewById<LineChart>(R.id.lineChart)
        // The chart takes the weeks in ascending order with the index as x: week 12 is x 0 at
        // 20.3, and week 28 is x 2 at 23.0.
        assertEquals(listOf(0f to 20.3f, 1f to 21.7f, 2f to 23.0f), chart.data!!.dataSet.entries.map { it.x to it.y })
        // The x axis formatter maps each index back to its week label, so index 0 shows 12.
        assertEquals(listOf("12", "20", "28"), chart.xAxis.valueFormatter!!.values)
        // The left axis is fixed at 10 to 50 rather than fitted to the data.
        assertEquals(10f to 50f, chart.axisLeft.axisMinimum to chart.axisLeft.axisMaximum)
    }

    @Test
    fun aWeekWithoutBmiIsListedAndChartedAtZero() {
        storeUser("C234567890", 2)
        val bmi = launch(BMI::class.java)
        // The week without BMI shows an empty string and comes first, being the higher week.
        assertEquals(listOf("", "20.1"), rows(bmi).map { text(it, R.id.recyclerview_item_8_BMI) })
        // In the chart that same week plots at 0 and sits last, at x 1.
        assertEquals(listOf(0f to 20.1f, 1f to 0f), bmi.findViewById<LineChart>(R.id.lineChart).data!!.dataSet.entries.map { it.x to it.y })
    }

    @Test
    fun vaccineListsTheBabiesAndABabyOpensItsVaccines() {
        storeUser("A123456789")
        val vaccine = launch(Vaccine::class.java)
        // single() requires exactly one baby for this user; obsMababy sends only BPNO and BDATE
        // for each baby.
        val baby = rows(vaccine).single()
        // The row's weeks view shows the baby's number, not a week.
        assertEquals("B0098765", text(baby, R.id.recyclerview_item_6_weeks))
        assertEquals("2021/05/17", text(baby, R.id.recyclerview_item_6_date))
        baby.performClick()
        val detail = next(vaccine) as VaccineDeatil
        val rows = rows(detail)
        // Name and birth come from the vaccine rows, into each of which the server copies the
        // baby's NAME and BDATE.
        assertEquals("王小寶", shown(detail, R.id.name))
        assertEquals("2021/05/17", shown(detail, R.id.birth))
        assertEquals(listOf("B型肝炎疫苗 第一劑", "卡介苗"), rows.map { text(it, R.id.recyclerview_item_13_Subtitle) })
        assertEquals("https://example.org/vaccine/bcg", text(rows[1], R.id.recyclerview_item_13_URL))
        assertEquals("2021/10/20", text(rows[1], R.id.recyclerview_item_13_TimeNo))
    }

    @Test
    fun withoutALoggedInUserTheScreensAskToLogInAndPostNothing() {
        for (screen in listOf(PrenatalExam::class.java, BMI::class.java, Vaccine::class.java)) {
            // Clears the previous screen's dialog, so that assertDialog waits for this screen's
            // own one.
            ShadowAlertDialog.reset()
            val activity = launch(screen)
            assertDialog(R.string.error_data_title, app.getString(R.string.password_login_message))
            // The screen must hide its progress bar once it stops for lack of a user.
            assertEquals(View.GONE, activity.findViewById<ProgressBar>(R.id.progressBar).visibility)
        }
    }

    @Test
    fun aUserWithoutRecordsGetsTheServersMessageOnce() {
        // Relies on B223456789 having no records, so obsEdc answers ISSUCCESS N with the no-data
        // message.
        storeUser("B223456789")
        launch(PrenatalExam::class.java)
        assertDialog(R.string.error_data_title, "查無資料")
        // getShownDialogs counts every dialog shown, so a duplicate message would make this 2.
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        // A success answer with no rows gets the same single dialog.
        ShadowAlertDialog.reset()
        // Both shadows are reset: the alert one for assertDialog's latest dialog and the plain one
        // for the count.
        ShadowDialog.reset()
        // obsEdc answers success with an empty RESULTLIST, and every other path gets null, which
        // serving turns into an HTTP 500.
        serving({ path, _ -> if (path.endsWith("obsEdc")) """{"ISSUCCESS":"Y","MESSAGE":"查無資料","RESULTLIST":[]}""" else null }) {
            launch(PrenatalExam::class.java)
            assertDialog(R.string.error_data_title, "查無資料")
            assertEquals(1, ShadowDialog.getShownDialogs().size)
        }
    }
}
