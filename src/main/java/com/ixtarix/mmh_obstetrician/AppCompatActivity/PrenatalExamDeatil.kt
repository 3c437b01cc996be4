/*
 * Displays the results of one prenatal exam in five TextViews, reading them from a Bundle that the
 * launching Intent carries under "Data". Tapping either back control returns to PrenatalExam.
 * onCreate inflates the layout, looks up the views, sets the listeners and fills the data, in that
 * order, because each step uses the views the step before it prepared.
 */
package com.ixtarix.mmh_obstetrician.AppCompatActivity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.ixtarix.mmh_obstetrician.R

class PrenatalExamDeatil: AppCompatActivity() , View.OnClickListener{
    var result: String = ""
    lateinit var back: ImageView
    lateinit var back_layout: LinearLayout
    lateinit var Crweight_value: TextView
    lateinit var Bldpress_value: TextView
    lateinit var Glucosur_value: TextView
    lateinit var Albuminu_value: TextView
    lateinit var Edema_value: TextView
    /**
     * Any exception from the four setup steps is only logged, so a missing bundle or key leaves
     * the screen open showing whatever the layout holds.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try{
            setContentView(R.layout.prenatalexamdeatilview)
            findViewById()
            setOnclick()
            setData()
        }
        catch (e: Exception){
            Log.i("EE","E = "+e)
        }
    }
    fun findViewById(){
        back = findViewById(R.id.back)
        back_layout = findViewById(R.id.back_layout)
        Crweight_value = findViewById(R.id.Crweight_value)
        Bldpress_value = findViewById(R.id.Bldpress_value)
        Glucosur_value = findViewById(R.id.Glucosur_value)
        Albuminu_value = findViewById(R.id.Albuminu_value)
        Edema_value = findViewById(R.id.Edema_value)
    }
    fun setOnclick(){
        back.setOnClickListener(this)
        back_layout.setOnClickListener(this)
    }
    /**
     * Both back controls do the same thing: they start PrenatalExam and finish this activity, so
     * it is not left on the back stack.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back -> {
                val Prenatalexam = Intent(this@PrenatalExamDeatil,PrenatalExam::class.java)
                startActivity(Prenatalexam)
                finish()
            }
            R.id.back_layout -> {
                val Prenatalexam = Intent(this@PrenatalExamDeatil,PrenatalExam::class.java)
                startActivity(Prenatalexam)
                finish()
            }
        }
    }
    /**
     * Every key is read with !!, including OPDEXMDT and APWEEKS, which are never displayed. If any
     * of the seven keys is absent, the NullPointerException is thrown before the first setText, so
     * none of the five fields is filled.
     */
    fun setData(){
        val xtra = intent.getBundleExtra("Data")
        val BLDPRESS = xtra!!.getString("BLDPRESS")
        BLDPRESS!!.toString()
        val OPDEXMDT = xtra.getString("OPDEXMDT")
        OPDEXMDT!!.toString()
        val GLUCOSUR = xtra.getString("GLUCOSUR")
        GLUCOSUR!!.toString()
        val CRWEIGHT = xtra.getString("CRWEIGHT")
        CRWEIGHT!!.toString()
        val APWEEKS = xtra.getString("APWEEKS")
        APWEEKS!!.toString()
        val ALBUMINU = xtra.getString("ALBUMINU")
        ALBUMINU!!.toString()
        val EDEMA = xtra.getString("EDEMA")
        EDEMA!!.toString()

        Crweight_value.setText(CRWEIGHT)
        Bldpress_value.setText(BLDPRESS)
        Glucosur_value.setText(GLUCOSUR)
        Albuminu_value.setText(ALBUMINU)
        Edema_value.setText(EDEMA)
    }
}
