/*
 * Lists StriaeGravidarumData entries as rows showing SUBTITLE and URL in the recyclerview_item_2
 * layout, with no tap handling.
 */
package com.ixtarix.mmh_obstetrician.recyclerview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixtarix.mmh_obstetrician.R
import com.ixtarix.mmh_obstetrician.data.StriaeGravidarumData

class StriaeGravidarum_recyclerview_Adapter(
    private val context: Context,
    private val mData: MutableList<StriaeGravidarumData>,
) :
    RecyclerView.Adapter<StriaeGravidarum_recyclerview_Adapter.ViewHolder>() {


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val name: TextView = view.findViewById(R.id.name)
        val msg: TextView = view.findViewById(R.id.msg)


    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself. parent is passed
        // only so the item layout's layout params are applied.
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.recyclerview_item_2, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Trims surrounding whitespace. If SUBTITLE is null, the safe call yields null and
        // toString() shows the text "null".
        holder.name.text = mData[position].SUBTITLE?.trim().toString()
        holder.msg.text = mData[position].URL?.trim().toString()

    }

    override fun getItemCount() = mData.size
}
