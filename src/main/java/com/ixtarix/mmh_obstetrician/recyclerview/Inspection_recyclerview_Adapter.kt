/*
 * Shows each string of mData as a tappable title row of recyclerview_item_5. A tap opens
 * InspectionDeatil for the first row and DateList for every other row. Both get a Bundle under the
 * extra "Data" whose int "sources" is the tapped row's position.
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

import com.ixtarix.mmh_obstetrician.AppCompatActivity.DateList
import com.ixtarix.mmh_obstetrician.AppCompatActivity.InspectionDeatil
import com.ixtarix.mmh_obstetrician.R

class Inspection_recyclerview_Adapter(private val context: Context,private val mData:Array<String>) :RecyclerView.Adapter<Inspection_recyclerview_Adapter.ViewHolder>() {

    class ViewHolder constructor(view : View) :RecyclerView.ViewHolder(view) {
        val title:TextView =view.findViewById(R.id.recyclerview_item_5_title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
       return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.recyclerview_item_5,parent,false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.title.text = mData[position].toString()

        holder.itemView.setOnClickListener {
            // Position 0 is the only row routed to InspectionDeatil. For example, tapping row 2
            // starts DateList with sources = 2, so the order of mData decides which screen and
            // source number each title gets.
            if(position == 0){
                val intent = Intent(context,InspectionDeatil::class.java)
                val bundle = Bundle()
                bundle.putInt("sources", position)
                intent.putExtra("Data",bundle)
                context.startActivity(intent)
            }else{
                val intent = Intent(context,DateList::class.java)
                val bundle = Bundle()
                bundle.putInt("sources", position)
                intent.putExtra("Data",bundle)
                context.startActivity(intent)
            }
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }
}
