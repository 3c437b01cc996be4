/*
 * Lists MBU report records in recyclerview_item_6 rows, each showing the order week and the
 * execution date converted by DateTrans into yyyy-MM-dd. onBindViewHolder fills the two TextViews
 * cached by ViewHolder and sets a click listener. The click builds two string lists, titles and
 * values matched by index, and starts InspectionDeatil with them and "sources" 1 in a Bundle under
 * "Data". Most values are trimmed fields, while the urine detail rows come from splitting URINEDTL
 * into per-item flags.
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
import com.ixtarix.mmh_obstetrician.data.ListMBURptData
import com.ixtarix.mmh_obstetrician.tool.DateTrans

class ListMBURpt_recyclerview_Adapter(
	private val context: Context,
	private val mData:MutableList<ListMBURptData>
) : RecyclerView.Adapter<ListMBURpt_recyclerview_Adapter.ViewHolder>(){

	var DateTrans : DateTrans = DateTrans()

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
		val view = LayoutInflater.from(parent.context).inflate(R.layout.recyclerview_item_6, parent, false)
		return ViewHolder(view)
	}

	override fun onBindViewHolder(holder: ViewHolder, position: Int) {
		// The template prints a null ORDERWEEKS as the text null.
		holder.weeks.text = "第 ${mData[position].ORDERWEEKS?.trim()}周"

		val date = DateTrans.transferMinguoDateToADDate(mData[position].EXEDATE?.trim().toString())
		// The converted date must have at least 8 characters or substring throws. For example,
		// "12345678" becomes "1234-56-78", and a null result shows null-null-null.
		holder.date.text = "${date?.substring(0, 4)}-${date?.substring(4, 6)}-${date?.substring(6, 8)}"

		// Each bind replaces the listener on the recycled row, and mData is read at click time
		// with the position captured at bind.
		holder.itemView.setOnClickListener {
			val intent = Intent(context, InspectionDeatil::class.java)
			val bundle = Bundle()
			// The GDM adapter sends 2 under the same key, so the number differs by caller.
			bundle.putInt("sources", 1)


			val title = ArrayList<String>()
			title.add("醫事機構代碼")
			title.add("身高")
			title.add("體重")
			title.add("BMI")
			title.add("本次卡序")
			title.add("RH血型")
			title.add("ABO血型")
			title.add("白血球")
			title.add("紅血球")
			title.add("血小板")
			title.add("血球容積比")
			title.add("平均紅血球體積")
			title.add("血色素")
			title.add("德國麻疹")
			title.add("梅毒1")
			title.add("梅毒2")
			title.add("B肝表面抗原")
			title.add("B肝E抗原")
			title.add("尿液常規")
			title.add("尿液常規異常")
			title.add("尿蛋白")
			title.add("尿糖")
			title.add("顏色")
			title.add("比重")
			title.add("混濁度")
			title.add("酸鹼度")
			title.add("白血球")
			title.add("尿沉渣")
			title.add("尿膽元")
			title.add("膽紅素")
			title.add("潛血")
			title.add("酮體")
			title.add("其他")
			title.add("尿液常規異常說明")


			val value = ArrayList<String>()
			// Values must stay in title order. A null field becomes the text "null" because
			// toString on a null receiver returns it.
			value.add(mData[position].ORDERCODE?.trim().toString())
			value.add(mData[position].HEIGHT?.trim().toString())
			value.add(mData[position].WG?.trim().toString())
			value.add(mData[position].BMI?.trim().toString())
			// CARDNO fills the 本次卡序 row at index 4.
			value.add(mData[position].CARDNO?.trim().toString())
			value.add(mData[position].RH?.trim().toString())
			value.add(mData[position].BO?.trim().toString())
			value.add(mData[position].WBC?.trim().toString())
			value.add(mData[position].RBC?.trim().toString())
			value.add(mData[position].PLT?.trim().toString())
			value.add(mData[position].HCT?.trim().toString())
			value.add(mData[position].MCV?.trim().toString())
			value.add(mData[position].HB?.trim().toString())
			value.add(mData[position].GM?.trim().toString())
			value.add(mData[position].VDRL1?.trim().toString())
			value.add(mData[position].VDRL2?.trim().toString())
			value.add(mData[position].BB?.trim().toString())
			value.add(mData[position].BE?.trim().toString())
			value.add(mData[position].URINE?.trim().toString())
			// Index 19, the 尿液常規異常 row, gets an empty value, which keeps the flags below at
			// indices 20 to 32.
			value.add("")
			// URINEDTL is a comma-separated list of flags, 0 meaning normal
			val dtl = mData[position].URINEDTL?.trim().toString().split(",")
			// dtl[0] to dtl[12] fill the 13 rows from 尿蛋白 to 其他 in order. 0 gives 正常 and any other
			// integer gives 異常, so "0,2,…" yields 正常, 異常. A missing or non-integer entry, as in an
			// empty or null URINEDTL, leaves its row blank.
			val flag = { i: Int -> dtl.getOrNull(i)?.toIntOrNull()?.let { if (it == 0) "正常" else "異常" } ?: "" }
			// flag(0) lands at index 20 under 尿蛋白, and flag(12) lands at 32 under 其他.
			value.add(flag(0))
			value.add(flag(1))
			value.add(flag(2))
			value.add(flag(3))
			value.add(flag(4))
			value.add(flag(5))
			value.add(flag(6))
			value.add(flag(7))
			value.add(flag(8))
			value.add(flag(9))
			value.add(flag(10))
			value.add(flag(11))
			value.add(flag(12))
			// URINERDTL, the description, for the "尿液常規異常說明" row.
			value.add(mData[position].URINERDTL?.trim().toString())
			value.add("")
			value.add("")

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
