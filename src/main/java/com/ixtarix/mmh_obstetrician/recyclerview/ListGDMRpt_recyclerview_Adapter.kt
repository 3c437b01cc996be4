/*
 * Lists GDM report records in recyclerview_item_6 rows, each showing the order week and the
 * execution date converted by DateTrans into yyyy-MM-dd. onBindViewHolder fills the two TextViews
 * cached by ViewHolder and sets a click listener. The click packs the record into a Bundle of two
 * string lists, titles and values matched by index, plus a "sources" number. It then starts
 * InspectionDeatil with that Bundle under "Data".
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
import com.ixtarix.mmh_obstetrician.data.ListGDMRptData
import com.ixtarix.mmh_obstetrician.tool.DateTrans

class ListGDMRpt_recyclerview_Adapter(
	private val context: Context,
	private val mData:MutableList<ListGDMRptData>
) : RecyclerView.Adapter<ListGDMRpt_recyclerview_Adapter.ViewHolder>(){

	var DateTrans : DateTrans = DateTrans()

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
		// attachToRoot is false because RecyclerView adds the row itself, while parent still
		// supplies the layout params.
		val view = LayoutInflater.from(parent.context).inflate(R.layout.recyclerview_item_6, parent, false)
		return ViewHolder(view)
	}

	override fun onBindViewHolder(holder: ViewHolder, position: Int) {
		holder.weeks.text = "第 ${mData[position].ORDERWEEKS?.trim()}周"

		val date = DateTrans.transferMinguoDateToADDate(mData[position].EXEDATE?.trim().toString())
		// The converted date is cut at 4, 6 and 8, so it must have at least 8 characters or
		// substring throws. For example, "12345678" shows as "1234-56-78", and a null result shows
		// null-null-null.
		holder.date.text = "${date?.substring(0, 4)}-${date?.substring(4, 6)}-${date?.substring(6, 8)}"

		// Each bind replaces the listener on the recycled row, and the record is read from mData
		// at click time using the position captured here.
		holder.itemView.setOnClickListener {
			val intent = Intent(context, InspectionDeatil::class.java)
			val bundle = Bundle()
			bundle.putInt("sources", 2)


			val title = ArrayList<String>()
			title.add("醫事機構代碼")
			title.add("體重")
			title.add("本次篩檢項目")
			title.add("本次卡序")
			title.add("AC數值")
			title.add("AC1H數值")
			title.add("AC2H數值")
			title.add("AC結果")
			title.add("白血球")
			title.add("紅血球")
			title.add("血小板")
			title.add("血球容積比")
			title.add("平均紅血球體積")
			title.add("血色素")
			title.add("貧血結果")

			val value = ArrayList<String>()
			// Entry i is shown under title i, 15 of each. A null field becomes the text "null"
			// because toString on a null receiver returns it.
			value.add(mData[position].ORDERCODE?.trim().toString())
			value.add(mData[position].WG?.trim().toString())
			value.add(mData[position].STATUS?.trim().toString())
			value.add(mData[position].CASENO?.trim().toString())
			value.add(mData[position].GLUAC?.trim().toString())
			value.add(mData[position].GLU1hr?.trim().toString())
			value.add(mData[position].GLU2hr?.trim().toString())
			value.add(mData[position].GLURESULT?.trim().toString())
			value.add(mData[position].WBC?.trim().toString())
			value.add(mData[position].RBC?.trim().toString())
			value.add(mData[position].PLT?.trim().toString())
			value.add(mData[position].HCT?.trim().toString())
			value.add(mData[position].MCV?.trim().toString())
			value.add(mData[position].HB?.trim().toString())
			value.add(mData[position].HBRESULT?.trim().toString())

			bundle.putStringArrayList("title", title)
			bundle.putStringArrayList("value", value)
			intent.putExtra("Data", bundle)
			// context must be an Activity, since no FLAG_ACTIVITY_NEW_TASK is set.
			context.startActivity(intent)
		}
	}

	override fun getItemCount(): Int {
		return mData.size
	}

	class ViewHolder(view: View) : RecyclerView.ViewHolder(view){
		val weeks : TextView = view.findViewById(R.id.recyclerview_item_6_weeks)
		val date : TextView = view.findViewById(R.id.recyclerview_item_6_date)
	}
}
