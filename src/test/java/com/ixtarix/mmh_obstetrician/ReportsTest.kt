/*
 * Tests the inspection menu and the report screens it opens: InspectionDeatil for the general lab
 * report (sources 0) and DateList for sources 1 to 3. The last two tests cover DateTrans, which
 * converts dates between AD and Minguo. report launches a screen with a Data bundle holding the
 * sources number, and dateList first starts the server and stores user A123456789. opened clicks a
 * DateList row and reads the title and value pairs of the InspectionDeatil that the click starts.
 */
package com.ixtarix.mmh_obstetrician

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixtarix.mmh_obstetrician.AppCompatActivity.DateList
import com.ixtarix.mmh_obstetrician.AppCompatActivity.Inspection
import com.ixtarix.mmh_obstetrician.AppCompatActivity.InspectionDeatil
import com.ixtarix.mmh_obstetrician.TestSupport.app
import com.ixtarix.mmh_obstetrician.TestSupport.assertDialog
import com.ixtarix.mmh_obstetrician.TestSupport.launch
import com.ixtarix.mmh_obstetrician.TestSupport.next
import com.ixtarix.mmh_obstetrician.TestSupport.rows
import com.ixtarix.mmh_obstetrician.TestSupport.startApi
import com.ixtarix.mmh_obstetrician.TestSupport.storeUser
import com.ixtarix.mmh_obstetrician.TestSupport.text
import com.ixtarix.mmh_obstetrician.recyclerview.InspectionDeatil_recyclerview_Adapter
import com.ixtarix.mmh_obstetrician.tool.DateTrans
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The inspection menu, the general lab report and the MBU, GDM and GBS reports. */
@RunWith(RobolectricTestRunner::class)
class ReportsTest {

    /**
     * The bundle under the Data extra is the shape the inspection menu sends, as the first test
     * checks.
     */
    private fun <T : Activity> report(type: Class<T>, sources: Int): T {
        val bundle = Bundle()
        bundle.putInt("sources", sources)
        return launch(type, Intent(app, type).putExtra("Data", bundle))
    }

    private fun dateList(sources: Int): DateList {
        startApi()
        storeUser("A123456789")
        return report(DateList::class.java, sources)
    }

    /** The title/value pairs that a report row opens, as InspectionDeatil shows them. */
    private fun opened(row: View, from: DateList): List<Pair<String, String>> {
        row.performClick()
        val detail = next(from) as InspectionDeatil
        // Each detail row pairs its message view, the title, with its number view, the value.
        return rows(detail).map { text(it, R.id.recyclerview_item_7_message) to text(it, R.id.recyclerview_item_7_number) }
    }

    @Test
    fun inspectionListsFourCategoriesAndOpensTheirScreens() {
        // The menu fills its rows with no server started and no user stored.
        val inspection = launch(Inspection::class.java)
        val rows = rows(inspection)
        assertEquals(4, rows.size)
        assertEquals("一般檢查", text(rows[0], R.id.recyclerview_item_5_title))
        for (i in 0..3) {
            rows[i].performClick()
            // Each click is checked from the started intent alone, without launching the target
            // screen.
            val intent = shadowOf(inspection).nextStartedActivity
            // Row 0 opens InspectionDeatil and rows 1 to 3 open DateList; each row passes its own
            // index as sources.
            assertEquals((if (i == 0) InspectionDeatil::class.java else DateList::class.java).name, intent.component!!.className)
            assertEquals(i, intent.getBundleExtra("Data")!!.getInt("sources"))
        }
    }

    @Test
    fun generalReportShowsMinguoDatesFlagsInRedAndShadesOddRows() {
        startApi()
        storeUser("A123456789")
        val detail = report(InspectionDeatil::class.java, 0)
        val rows = rows(detail)
        // Dates are shown in Minguo form: 112/03/05 is 2023-03-05, since 2023 − 1911 = 112.
        assertEquals(listOf("112/03/05", "112/03/05", "112/04/30", "112/04/30"), rows.map { text(it, R.id.recyclerview_item_4_datetime) })
        assertEquals("Hb", text(rows[1], R.id.recyclerview_item_4_message))
        assertEquals("10.1", text(rows[1], R.id.recyclerview_item_4_number))
        val red = app.getColor(R.color.color_FF0000)
        // Flagged values show in red, here in rows 1 and 2.
        assertEquals(listOf(false, true, true, false), rows.map { it.findViewById<TextView>(R.id.recyclerview_item_4_number).currentTextColor == red })
        // Odd rows get the f4f4f4 background whether flagged or not, and even rows get none.
        assertEquals(listOf(false, true, false, true), rows.map { (it.background as? ColorDrawable)?.color == app.getColor(R.color.color_f4f4f4) })
        // A row reused for a normal even row after a flagged odd one takes the layout's colour and no shade.
        val list = detail.findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = list.adapter as InspectionDeatil_recyclerview_Adapter
        // A fresh holder bound twice by hand acts as a recycled view.
        val holder = adapter.onCreateViewHolder(list, 0)
        // Row 1 is odd and flagged, so it leaves red text and the shade on the holder.
        adapter.onBindViewHolder(holder, 1)
        // Binding row 0 must then reset both the colour and the background, or the values from row
        // 1 would stay.
        adapter.onBindViewHolder(holder, 0)
        assertEquals(app.getColor(R.color.color_3E3E3E), holder.number.currentTextColor)
        assertNull(holder.itemView.background)
    }

    @Test
    fun mbuRowsShowAdDatesAndOpenTheirValuesWithUrineFlags() {
        val list = dateList(1)
        val rows = rows(list)
        // MBU rows show weeks in this form and AD dates with dashes, unlike the Minguo slashes of
        // the general report.
        assertEquals(listOf("第 10周", "第 26周"), rows.map { text(it, R.id.recyclerview_item_6_weeks) })
        assertEquals(listOf("2023-01-10", "2023-06-02"), rows.map { text(it, R.id.recyclerview_item_6_date) })
        val values = opened(rows[1], list)
        assertEquals("醫事機構代碼" to "1101010010", values[0])
        // These checks rely on fixed positions in the detail list, so any reordering of the MBU
        // fields breaks them.
        assertEquals(listOf("尿蛋白" to "異常", "尿糖" to "正常"), values.subList(20, 22))
        assertEquals("酮體" to "異常", values[31])
        assertEquals("尿液常規異常說明" to "尿蛋白 1+；酮體 2+", values[33])
    }

    @Test
    fun anMbuReportWithoutUrineFlagsOpensWithThemBlank() {
        startApi()
        // Relies on the hospital 2 user C234567890 having an MBU report without urine flags in the
        // server data.
        storeUser("C234567890", 2)
        val list = report(DateList::class.java, 1)
        // Positions 20 to 32, thirteen values, must all be shown empty.
        assertEquals(List(13) { "" }, opened(rows(list).single(), list).subList(20, 33).map { it.second })
    }

    @Test
    fun gdmRowsShowAdDatesAndOpenTheirValues() {
        // sources 2 lists the GDM report, which has a single date for this user.
        val list = dateList(2)
        val row = rows(list).single()
        assertEquals("2023-06-16", text(row, R.id.recyclerview_item_6_date))
        val values = opened(row, list)
        // Positions 4 and 5 of the detail list hold the AC and AC1H values.
        assertEquals(listOf("AC數值" to "88", "AC1H數值" to "165"), values.subList(4, 6))
    }

    @Test
    fun gbsRowsShowTheirOwnDateWithDashesAndOpenTheirValues() {
        val list = dateList(3)
        val row = rows(list).single()
        assertEquals("第 36周", text(row, R.id.recyclerview_item_6_weeks))
        // The GBS date uses dashes like the other lab lists.
        assertEquals("2023-08-22", text(row, R.id.recyclerview_item_6_date))
        assertEquals("檢驗結果" to "陰性", opened(row, list)[2])
    }

    @Test
    fun withoutALoggedInUserTheReportsAskToLogIn() {
        for (type in listOf(InspectionDeatil::class.java, DateList::class.java)) {
            ShadowAlertDialog.reset()
            // DateList is given sources 2 and InspectionDeatil sources 0; without a stored user,
            // both must ask to log in.
            report(type, if (type == DateList::class.java) 2 else 0)
            assertDialog(R.string.error_data_title, app.getString(R.string.password_login_message))
        }
    }

    @Test
    fun datesTurnBetweenAdAndMinguo() {
        val trans = DateTrans()
        // AD to Minguo subtracts 1911 from the year and keeps seven digits, so 2023 gives 112 and
        // 2005 gives 094 with its leading zero.
        assertEquals("1120305", trans.transferADDateToMinguoDate("20230305"))
        assertEquals("0940101", trans.transferADDateToMinguoDate("20050101"))
        assertEquals("20230305", trans.transferMinguoDateToADDate("1120305"))
        assertEquals("20050101", trans.transferMinguoDateToADDate("0940101"))
        // 1130229 is 2024-02-29, which is valid because 2024 is a leap year.
        assertEquals("20240229", trans.transferMinguoDateToADDate("1130229"))
    }

    @Test
    fun whatIsNotADateGivesNull() {
        val trans = DateTrans()
        // Each bad input doubles as the assertion message. The rejected AD forms are 30 February,
        // seven digits, slashes, the text null, and 1900, which lies before Minguo year 1.
        for (bad in listOf("20230230", "2023035", "2023/03/05", "null", "19000101")) assertNull(bad, trans.transferADDateToMinguoDate(bad))
        // The rejected Minguo forms are 30 February, five digits, slashes, null, year 000, and
        // 1120229, since 2023 has no 29 February.
        for (bad in listOf("1120230", "11203", "112/03/05", "null", "0000101", "1120229")) assertNull(bad, trans.transferMinguoDateToADDate(bad))
    }
}
