/*
 * Shows one row per BMIListData entry: onCreateViewHolder inflates recyclerview_item_8, the
 * ViewHolder looks up its three text views once, and onBindViewHolder fills them from the entry at
 * that position.
 */
package com.ixtarix.mmh_obstetrician.recyclerview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixtarix.mmh_obstetrician.R
import com.ixtarix.mmh_obstetrician.data.BMIListData

/**
 * The adapter keeps a reference to the caller's list, so the row count follows mData.size, and
 * changes show only after the caller notifies the adapter.
 */
class BMI_recyclerview_Adapter(private val mData: MutableList<BMIListData>) : RecyclerView.Adapter<BMI_recyclerview_Adapter.ViewHolder>() {
    class ViewHolder constructor(view: View) : RecyclerView.ViewHolder(view) {
        val week: TextView
        val date: TextView
        val BMI: TextView

        init {
            week = view.findViewById(R.id.recyclerview_item_8_week)
            date = view.findViewById(R.id.recyclerview_item_8_date)
            BMI = view.findViewById(R.id.recyclerview_item_8_BMI)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.recyclerview_item_8, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // APWEEKS is placed between two fixed text pieces, and the date and BMI values are shown
        // through plain toString.
        holder.week.text = "第 " + mData[position].APWEEKS + " 週"
        holder.date.text = mData[position].OPDEXMDT.toString()
        holder.BMI.text = mData[position].BMIVAL.toString()
    }

    override fun getItemCount(): Int {
        return mData.size
    }
}
