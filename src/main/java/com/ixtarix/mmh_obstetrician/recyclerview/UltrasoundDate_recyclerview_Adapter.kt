/*
 * Lists ultrasound dates, one CDATE per row, and opens UltrasoundImageDeatil for the tapped row.
 * The date, in a Bundle under the "Data" extra, is the only value handed to that screen.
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
import com.ixtarix.mmh_obstetrician.AppCompatActivity.UltrasoundImageDeatil
import com.ixtarix.mmh_obstetrician.R
import com.ixtarix.mmh_obstetrician.data.UltrasoundDateListData

/**
 * context is used only to start the image activity. startActivity from a non-Activity context
 * without FLAG_ACTIVITY_NEW_TASK throws, so this needs an Activity.
 */
class UltrasoundDate_recyclerview_Adapter(
    private val context: Context,
    private val mData: MutableList<UltrasoundDateListData>,
) :
    RecyclerView.Adapter<UltrasoundDate_recyclerview_Adapter.ViewHolder>() {


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val date: TextView = view.findViewById(R.id.recyclerview_item_10_date)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.recyclerview_item_10, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.date.text = mData[position].CDATE.toString().trim()

        holder.itemView.setOnClickListener {
            val intent = Intent(context, UltrasoundImageDeatil::class.java)
            val bundle = Bundle()
            // This sends the untrimmed CDATE string under "ExeDate". Any surrounding whitespace
            // hidden in the row's trimmed display is still present in the value passed on.
            bundle.putString("ExeDate", mData[position].CDATE.toString())
            intent.putExtra("Data", bundle)
            context.startActivity(intent)
        }

    }
    override fun getItemCount()= mData.size
}
