/*
 * Binds two parallel string lists into rows of recyclerview_item_7, where row i shows title[i] as
 * the message and value[i] as the number.
 */
package com.ixtarix.mmh_obstetrician.recyclerview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixtarix.mmh_obstetrician.R

class InspectionDeatil_special_recyclerview_Adapter(private val title:MutableList<String>,private val value:MutableList<String>):RecyclerView.Adapter<InspectionDeatil_special_recyclerview_Adapter.ViewHolder>() {
    class ViewHolder constructor(view:View) :RecyclerView.ViewHolder(view) {
        val message:TextView = view.findViewById(R.id.recyclerview_item_7_message)
        val number: TextView = view.findViewById(R.id.recyclerview_item_7_number)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.recyclerview_item_7,parent,false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.message.text = title[position]
        holder.number.text = value[position]
    }

    /**
     * Only title sets the row count, so value must hold at least as many entries as title, or
     * binding the last rows throws IndexOutOfBoundsException.
     */
    override fun getItemCount(): Int {
        return title.size
    }
}
