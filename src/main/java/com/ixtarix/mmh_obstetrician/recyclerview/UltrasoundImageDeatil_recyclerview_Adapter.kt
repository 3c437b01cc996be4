/*
 * Shows ultrasound images, one per row, by turning each record's IMG text into a bitmap at bind
 * time. No bitmap is cached, so decoding runs again every time a row is bound, including when a
 * recycled row scrolls back into view.
 */
package com.ixtarix.mmh_obstetrician.recyclerview

import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.ixtarix.mmh_obstetrician.R
import com.ixtarix.mmh_obstetrician.data.UltrasoundImageDeatilNumberData
import java.util.Base64

class UltrasoundImageDeatil_recyclerview_Adapter(
    private val mData: MutableList<UltrasoundImageDeatilNumberData>,
) :
    RecyclerView.Adapter<UltrasoundImageDeatil_recyclerview_Adapter.ViewHolder>() {


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val img: ImageView = view.findViewById(R.id.recyclerview_item_12_img)


    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.recyclerview_item_12, parent, false)
        return ViewHolder(view)
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // IMG holds the image as a Base64 string
        val base64Image = mData[position].IMG.toString()
        // The basic java.util.Base64 decoder throws IllegalArgumentException on any character
        // outside the Base64 alphabet, line breaks included.
        val imageBytes = Base64.getDecoder().decode(base64Image)
        // decodeByteArray returns null when the bytes are not a supported image format.
        // setImageBitmap(null) then leaves the row's image empty.
        val bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
        holder.img.setImageBitmap(bitmap)

    }

    override fun getItemCount()= mData.size
}
