/*
 * Lists ListGBSRptData entries by ORDERWEEKS and EXEDATE. A tap opens InspectionDeatil with a
 * Bundle under "Data" holding sources = 3 and two parallel string lists: nine fixed labels and the
 * nine matching fields of the tapped entry, in the title/value shape that
 * InspectionDeatil_special_recyclerview_Adapter binds.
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

import com.ixtarix.mmh_obstetrician.AppCompatActivity.InspectionDeatil
import com.ixtarix.mmh_obstetrician.R
import com.ixtarix.mmh_obstetrician.data.ListGBSRptData

import java.util.ArrayList

class ListGBSRpt_recyclerview_Adapter (private val context: Context, private val mData: MutableList<ListGBSRptData>) :
    RecyclerView.Adapter<ListGBSRpt_recyclerview_Adapter.ViewHolder>() {
    class ViewHolder constructor(view: View) : RecyclerView.ViewHolder(view) {
        val weeks: TextView = view.findViewById(R.id.recyclerview_item_6_weeks)
        val date: TextView = view.findViewById(R.id.recyclerview_item_6_date)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.recyclerview_item_6, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.weeks.text = "第 " + mData[position].ORDERWEEKS?.trim().toString()+ "周"
        // Every "/" in the trimmed EXEDATE is replaced by "-" before display.
        holder.date.text = mData[position].EXEDATE?.trim().toString().replace("/","-")

        holder.itemView.setOnClickListener {
            val intent = Intent(context, InspectionDeatil::class.java)
            val bundle = Bundle()
            // Unlike Inspection_recyclerview_Adapter, which sends the row position, this always
            // sends 3, whichever row is tapped.
            bundle.putInt("sources", 3)

            // Both lists must keep the same order and length, because entry i of title labels
            // entry i of value.
            val title: MutableList<String?> = mutableListOf("醫事機構代碼","檢驗醫事機構代碼","檢驗結果","檢驗結果其他","檢驗結果陽性1","檢驗結果陽性2","檢驗結果陽性3","檢驗結果陽性4","檢驗結果陽性5")
            val value: MutableList<String?> = mutableListOf(
                mData[position].ORDERCODE?.trim().toString(),
                mData[position].EXECODE?.trim().toString(),
                mData[position].EXERESULT?.trim().toString(),
                mData[position].EXEOTHER?.trim().toString(),
                mData[position].ORGAN_P?.trim().toString(),
                mData[position].ORGAN_AM?.trim().toString(),
                mData[position].ORGAN_CC?.trim().toString(),
                mData[position].ORGAN_E?.trim().toString(),
                mData[position].ORGAN_VA?.trim().toString()
            )

            // The casts succeed because mutableListOf builds a java.util.ArrayList. A null field
            // travels as the text "null", not as a null entry, since toString runs after the ?.
            // chain.
            bundle.putStringArrayList("title",title as ArrayList<String>?)
            bundle.putStringArrayList("value",value as ArrayList<String>?)
            intent.putExtra("Data",bundle)
            context.startActivity(intent)
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }
}
