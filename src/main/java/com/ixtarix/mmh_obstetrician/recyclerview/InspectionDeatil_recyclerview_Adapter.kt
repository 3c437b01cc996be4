/*
 * Shows lab test rows from InspectionDeatilData: a report date rewritten through DateTrans, the
 * test name and its result. Rows alternate background by position, and the result is drawn red or
 * in the normal colour according to the LH flag.
 */
package com.ixtarix.mmh_obstetrician.recyclerview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixtarix.mmh_obstetrician.R
import com.ixtarix.mmh_obstetrician.data.InspectionDeatilData
import com.ixtarix.mmh_obstetrician.tool.DateTrans

class InspectionDeatil_recyclerview_Adapter(private val context: Context,private val mData: MutableList<InspectionDeatilData>) :
    RecyclerView.Adapter<InspectionDeatil_recyclerview_Adapter.ViewHolder>() {
    class ViewHolder constructor(view:View) :RecyclerView.ViewHolder(view) {
        val datetime: TextView = view.findViewById(R.id.recyclerview_item_4_datetime)
        val message: TextView = view.findViewById(R.id.recyclerview_item_4_message)
        val number:TextView = view.findViewById(R.id.recyclerview_item_4_number)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.recyclerview_item_4,parent,false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A new DateTrans is made on every bind, and the local name shadows the class name inside
        // this method.
        val DateTrans = DateTrans()
        // Only the first eight characters of the trimmed RPTTIME are converted, and anything after
        // them is dropped. RPTTIME needs at least eight characters or substring throws.
        val minguoDate = DateTrans.transferADDateToMinguoDate(mData[position].RPTTIME?.trim().toString().substring(0,8))
        // The converted string is cut at 3, 5 and 7 and rejoined with slashes. If it were
        // "1120305", the row would show "112/03/05".
        holder.datetime.text = minguoDate?.substring(0,3)  + "/" + minguoDate?.substring(3,5) + "/" +  minguoDate?.substring(5,7)
        holder.message.text = mData[position].TESTNAME?.trim().toString()
        holder.number.text = mData[position].RESULT?.trim().toString()

        // Odd positions (1, 3, 5, …) get the light grey background and even ones none, so rows
        // alternate in shade, also when a row is reused.
        if(position%2 == 1 ){
            holder.itemView.setBackgroundColor(context.resources.getColor(R.color.color_f4f4f4))
        }
        else{
            holder.itemView.background = null
        }
        // Flags L, LL, H, HH and "." all paint the result red; any other LH value sets the
        // layout's text colour back.
        if (mData[position].LH  == "L" || mData[position].LH  == "LL" || mData[position].LH  == "H" || mData[position].LH  == "HH" || mData[position].LH  == "."){
            holder.number.setTextColor(context.resources.getColor(R.color.color_FF0000))
        }
        else{
            // Holders are reused, so without this branch a recycled row could keep red text from
            // an earlier flagged result.
            holder.number.setTextColor(context.resources.getColor(R.color.color_3E3E3E))
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }
}
