/*
 * Shows a fixed menu of four inspection categories in a vertical list, with two back controls that
 * return to MainActivity. onCreate binds the views, wires the clicks, then builds the list from
 * InspectionList. The connection helper and dialog are created, but this class sends no request
 * itself.
 */
package com.ixtarix.mmh_obstetrician.AppCompatActivity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixtarix.mmh_obstetrician.Dialog.BaseDialog
import com.ixtarix.mmh_obstetrician.OkhttpConnect.BaseOKhttpConnect
import com.ixtarix.mmh_obstetrician.R
import com.ixtarix.mmh_obstetrician.recyclerview.Inspection_recyclerview_Adapter

class Inspection : AppCompatActivity(), View.OnClickListener {

    lateinit var back: ImageView
    lateinit var back_layout: LinearLayout
    lateinit var recyclerView: RecyclerView
    private lateinit var mAdapter: Inspection_recyclerview_Adapter
    lateinit var baseokhttpconnect: BaseOKhttpConnect
    lateinit var basedialog: BaseDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.inspection)
        findViewById()
        setOnclick()
        setrecyclerView()
    }

    fun findViewById() {
        back = findViewById(R.id.back)
        recyclerView = findViewById(R.id.recyclerView)
        back_layout =findViewById(R.id.back_layout)

        baseokhttpconnect = BaseOKhttpConnect()
        basedialog = BaseDialog()

    }

    fun setOnclick() {
        back.setOnClickListener(this)
        back_layout.setOnClickListener(this)
    }

    /**
     * Both controls open MainActivity and finish this activity.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.back -> {
                val intent = Intent(this@Inspection, MainActivity::class.java)
                startActivity(intent)
                finish()
            }
            R.id.back_layout -> {
                val intent = Intent(this@Inspection, MainActivity::class.java)
                startActivity(intent)
                finish()
            }
        }

    }

    /**
     * A property initialised at construction, so it is ready before onCreate calls
     * setrecyclerView; the array order sets the row order.
     */
    val InspectionList = arrayOf(
        "一般檢查", "孕婦產前血液尿液檢查報告 MBU", "妊娠糖尿檢查報照 GDM", "孕婦乙型鏈球菌檢查報告 GBS")

    /**
     * Needs recyclerView from findViewById, so it runs last in onCreate.
     */
    fun setrecyclerView() {
        mAdapter = Inspection_recyclerview_Adapter(this, InspectionList)
        val layoutManager = LinearLayoutManager(this).also {
            it.orientation = LinearLayoutManager.VERTICAL
        }
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter

    }
}
