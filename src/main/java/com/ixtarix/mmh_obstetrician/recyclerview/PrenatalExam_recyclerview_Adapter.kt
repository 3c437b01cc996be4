/*
 * Shows a list of prenatal exam records, one row per entry of mData, with the APWEEKS value as a
 * week label and the OPDEXMDT value as text. Tapping a row opens PrenatalExamDeatil. RecyclerView
 * gets the row count from getItemCount, builds rows in onCreateViewHolder and fills them in
 * onBindViewHolder, which also sets the tap handler. The list is held by reference, so changes to
 * it appear only after the owner notifies the adapter.
 */
package com.ixtarix.mmh_obstetrician.recyclerview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixtarix.mmh_obstetrician.AppCompatActivity.PrenatalExamDeatil
import com.ixtarix.mmh_obstetrician.R
import com.ixtarix.mmh_obstetrician.data.PrenatalExamDate

/**
 * context is used only to start the detail activity. startActivity from a non-Activity context
 * without FLAG_ACTIVITY_NEW_TASK throws, so this needs to be an Activity.
 */
class PrenatalExam_recyclerview_Adapter(
    private val context: Context,
    private val mData: MutableList<PrenatalExamDate>,
) :
    RecyclerView.Adapter<PrenatalExam_recyclerview_Adapter.ViewHolder>() {


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val week: TextView = view.findViewById(R.id.recyclerview_item_9_week)
        val date: TextView = view.findViewById(R.id.recyclerview_item_9_date)

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.recyclerview_item_9, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Wraps the week value in the label, so APWEEKS 12 gives "第 12 週". String concatenation
        // turns a null value into "null".
        holder.week.text = "第 " + mData[position].APWEEKS + " 週"
        holder.date.text = mData[position].OPDEXMDT.toString()

        // Copies seven fields of the tapped record into a Bundle, each as a string under its own
        // field name, and sends the Bundle as the "Data" extra. The receiving activity has to read
        // these exact key names. Because each value goes through toString(), a null field arrives
        // as the text "null".
        holder.itemView.setOnClickListener {
            val intent = Intent(context, PrenatalExamDeatil::class.java)
            val bundle = Bundle()
            bundle.putString("BLDPRESS", mData[position].BLDPRESS.toString())
            bundle.putString("OPDEXMDT", mData[position].OPDEXMDT.toString())
            bundle.putString("GLUCOSUR", mData[position].GLUCOSUR.toString())
            bundle.putString("CRWEIGHT", mData[position].CRWEIGHT.toString())
            bundle.putString("APWEEKS", mData[position].APWEEKS.toString())
            bundle.putString("ALBUMINU", mData[position].ALBUMINU.toString())
            bundle.putString("EDEMA", mData[position].EDEMA.toString())

            intent.putExtra("Data", bundle)
            context.startActivity(intent)
        }

    }

    override fun getItemCount() = mData.size
}
