/*
 * Lists VaccineData records, showing BPNO and BDATE in each row. On tap it opens VaccineDeatil,
 * passing only that record's BPNO in the "Data" bundle.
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
import com.ixtarix.mmh_obstetrician.AppCompatActivity.VaccineDeatil
import com.ixtarix.mmh_obstetrician.R
import com.ixtarix.mmh_obstetrician.data.VaccineData

class Vaccine_recyclerview_Adapter(
    private val context: Context,
    private val mData: MutableList<VaccineData>,
) :
    RecyclerView.Adapter<Vaccine_recyclerview_Adapter.ViewHolder>() {


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * The field names differ from the view ids: bpno fills the _weeks view and bdate the _date
         * view.
         */
        val bpno: TextView = view.findViewById(R.id.recyclerview_item_6_weeks)
        val bdate: TextView = view.findViewById(R.id.recyclerview_item_6_date)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.recyclerview_item_6, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bpno.text = mData[position].BPNO.toString()
        holder.bdate.text = mData[position].BDATE.toString()

        // The listener is set again on every bind, so a recycled row carries the handler for the
        // record it now shows. BPNO is passed through toString(), so a null one is sent as "null".
        holder.itemView.setOnClickListener {
            val intent = Intent(context, VaccineDeatil::class.java)
            val bundle = Bundle()
            bundle.putString("BPNO",mData[position].BPNO.toString())
            intent.putExtra("Data", bundle)
            context.startActivity(intent)
        }

    }

    override fun getItemCount() = mData.size
}
