/*
 * Checks the back navigation of seventeen screens: for each, both the back and back_layout
 * controls must start the listed parent and finish the screen. Each triple holds the screen, an
 * optional Data bundle for screens launched with extras, and the expected parent. Screens are
 * launched afresh for each control, since the first click finishes the activity.
 */
package com.ixtarix.mmh_obstetrician

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.ixtarix.mmh_obstetrician.AppCompatActivity.BMI
import com.ixtarix.mmh_obstetrician.AppCompatActivity.DateList
import com.ixtarix.mmh_obstetrician.AppCompatActivity.ForgotPW
import com.ixtarix.mmh_obstetrician.AppCompatActivity.Health_Education
import com.ixtarix.mmh_obstetrician.AppCompatActivity.Inspection
import com.ixtarix.mmh_obstetrician.AppCompatActivity.InspectionDeatil
import com.ixtarix.mmh_obstetrician.AppCompatActivity.Login
import com.ixtarix.mmh_obstetrician.AppCompatActivity.MainActivity
import com.ixtarix.mmh_obstetrician.AppCompatActivity.PrenatalExam
import com.ixtarix.mmh_obstetrician.AppCompatActivity.PrenatalExamDeatil
import com.ixtarix.mmh_obstetrician.AppCompatActivity.QRScan
import com.ixtarix.mmh_obstetrician.AppCompatActivity.Register
import com.ixtarix.mmh_obstetrician.AppCompatActivity.SettingPWD
import com.ixtarix.mmh_obstetrician.AppCompatActivity.Striae_Gravidarum
import com.ixtarix.mmh_obstetrician.AppCompatActivity.Ultrasound
import com.ixtarix.mmh_obstetrician.AppCompatActivity.UltrasoundImageDeatil
import com.ixtarix.mmh_obstetrician.AppCompatActivity.Vaccine
import com.ixtarix.mmh_obstetrician.AppCompatActivity.VaccineDeatil
import com.ixtarix.mmh_obstetrician.TestSupport.app
import com.ixtarix.mmh_obstetrician.TestSupport.click
import com.ixtarix.mmh_obstetrician.TestSupport.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BackTest {

    /**
     * An Int stays an Int and anything else is stored as its string, so data("sources", 0) gives
     * an int extra and data("BPNO", "B0098765") a string.
     */
    private fun data(key: String, value: Any): Bundle {
        val bundle = Bundle()
        if (value is Int) bundle.putInt(key, value) else bundle.putString(key, value.toString())
        return bundle
    }

    @Test
    fun bothBackControlsOfEveryScreenGoWhereItsCodeSays() {
        // Detail screens lead back to their list and the rest to MainActivity or, for the account
        // screens, Login; DateList opened with sources 1 goes back to Inspection.
        val screens: List<Triple<Class<out Activity>, Bundle?, Class<out Activity>>> = listOf(
            Triple(Login::class.java, null, MainActivity::class.java),
            Triple(Register::class.java, null, Login::class.java),
            Triple(ForgotPW::class.java, null, Login::class.java),
            Triple(SettingPWD::class.java, null, Login::class.java),
            Triple(QRScan::class.java, null, Login::class.java),
            Triple(PrenatalExam::class.java, null, MainActivity::class.java),
            Triple(PrenatalExamDeatil::class.java, null, PrenatalExam::class.java),
            Triple(BMI::class.java, null, MainActivity::class.java),
            Triple(Inspection::class.java, null, MainActivity::class.java),
            Triple(InspectionDeatil::class.java, data("sources", 0), Inspection::class.java),
            Triple(DateList::class.java, data("sources", 1), Inspection::class.java),
            Triple(Ultrasound::class.java, null, MainActivity::class.java),
            Triple(UltrasoundImageDeatil::class.java, null, Ultrasound::class.java),
            Triple(Health_Education::class.java, null, MainActivity::class.java),
            Triple(Striae_Gravidarum::class.java, null, MainActivity::class.java),
            Triple(Vaccine::class.java, null, MainActivity::class.java),
            Triple(VaccineDeatil::class.java, data("BPNO", "B0098765"), Vaccine::class.java))
        for ((screen, bundle, back) in screens) {
            for (control in listOf(R.id.back, R.id.back_layout)) {
                val intent = Intent(app, screen)
                // The bundle goes under the Data key, as the account tests also pass it to
                // VerifyOTP.
                if (bundle != null) intent.putExtra("Data", bundle)
                val activity = launch(screen, intent)
                click(activity, control)
                // The screen's simple name is the assertion message, so a failure names the screen
                // at fault.
                assertEquals(screen.simpleName, back.name, shadowOf(activity).nextStartedActivity.component!!.className)
                // Finishing proves back replaces the screen rather than stacking the parent on
                // top.
                assertEquals(screen.simpleName, true, activity.isFinishing)
            }
        }
    }
}
