/*
 * Lists HealthEducationData entries as tappable rows, each showing a trimmed subtitle and remark.
 * A tap hands the entry's URL to whatever activity handles ACTION_VIEW, started through the
 * context passed in.
 */
package com.ixtarix.mmh_obstetrician.recyclerview

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixtarix.mmh_obstetrician.R
import com.ixtarix.mmh_obstetrician.data.HealthEducationData

class HealthEducation_recyclerview_Adapter(private val context: Context, private val mData: MutableList<HealthEducationData>) :
    RecyclerView.Adapter<HealthEducation_recyclerview_Adapter.ViewHolder>() {

    class ViewHolder constructor(view: View) : RecyclerView.ViewHolder(view) {
        val img: ImageView = view.findViewById(R.id.img)
        val title_name: TextView = view.findViewById(R.id.title_name)
        val title_message: TextView = view.findViewById(R.id.title_message)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.recyclerview_item_1,
                parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // With ?. a null SUBTITLE or REMARK stays null and toString turns it into the text "null".
        // A non-null value loses its leading and trailing whitespace.
        holder.title_name.text = mData[position].SUBTITLE?.trim().toString()
        holder.title_message.text = mData[position].REMARK?.trim().toString()

        // The listener is set again on each bind and replaces the one from the view's earlier
        // position, so a reused row opens the URL of the entry it now shows.
        holder.itemView.setOnClickListener {
            val  intent =  Intent(Intent.ACTION_VIEW, Uri.parse(mData[position].URL))
            context.startActivity(intent)
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }
}
