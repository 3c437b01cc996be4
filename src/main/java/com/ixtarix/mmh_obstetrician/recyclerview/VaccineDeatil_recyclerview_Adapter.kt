/*
 * Lists VaccineDeatilData entries without interaction, showing SUBTITLE, URL and VACCINEDATE in
 * three text views of recyclerview_item_13. No Context is kept because nothing is launched.
 */
package com.ixtarix.mmh_obstetrician.recyclerview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixtarix.mmh_obstetrician.R
import com.ixtarix.mmh_obstetrician.data.VaccineDeatilData

class VaccineDeatil_recyclerview_Adapter(
    private val mData: MutableList<VaccineDeatilData>,
) :
    RecyclerView.Adapter<VaccineDeatil_recyclerview_Adapter.ViewHolder>() {


    /**
     * Views are looked up once when the row is inflated, so each bind only sets text.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val Subtitle: TextView = view.findViewById(R.id.recyclerview_item_13_Subtitle)
        val URL: TextView = view.findViewById(R.id.recyclerview_item_13_URL)
        val TimeNo: TextView = view.findViewById(R.id.recyclerview_item_13_TimeNo)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.recyclerview_item_13, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Each field goes through toString() before trim(), so a null field shows as the text
        // "null" instead of failing.
        holder.Subtitle.text = mData[position].SUBTITLE.toString().trim()
        holder.URL.text = mData[position].URL.toString().trim()
        holder.TimeNo.text = mData[position].VACCINEDATE.toString().trim()

    }

    override fun getItemCount() = mData.size
}
