/*
 * Persists a user's fields in a private SharedPreferences file named by the data constant, and
 * reads them back as a UserData. Each method gets the preferences from the Context it is passed
 * rather than from this activity. Each method writes with commit, which blocks until the values
 * are stored. The save overloads write separate keys without clearing, so IDNO, the contact fields
 * and Hosp can be saved at different times and kept side by side. clearData removes them all.
 */
package com.ixtarix.mmh_obstetrician.data

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.appcompat.app.AppCompatActivity

class  SharedPreferencesData : AppCompatActivity() {
    var settings : SharedPreferences?=null
    /**
     * Kept across readData calls: each call appends one entry, so repeated reads on the same
     * instance return a growing list.
     */
    var  userlist: MutableList<UserData> = mutableListOf()

    companion object{
        private const val data = "UserData"
        private const val IdNoField = "IDNO"
        private const val EMAILField = "EMAIL"
        private const val PHONEField = "PHONE"
        private const val PWField = "PW"
        private const val  HospField  = "Hosp"
    }

    fun saveuserData(context: Context, IDNO : String) {
        settings = context.getSharedPreferences(data, Context.MODE_PRIVATE)
        if (settings == null) return
        settings?.edit()?.putString(IdNoField,  IDNO)?.commit()
    }

    fun saveuserData(context: Context, userData : UserData) {
        settings = context.getSharedPreferences(data, Context.MODE_PRIVATE)
        if (settings == null) return
        settings?.edit()?.putString(IdNoField,  userData.getIdno())?.putString(EMAILField,  userData.getEmail())?.
        putString(PHONEField,  userData.getPhone())?.putString(PWField,  userData.getPassword())?.commit()
    }

    fun saveuserData(context: Context, hosp : Int) {
        settings = context.getSharedPreferences(data, Context.MODE_PRIVATE)
        if (settings == null) return
        settings?.edit()?.putInt(HospField, hosp)?.commit()
    }

    fun clearData(context: Context) {
        settings = context.getSharedPreferences(data, Context.MODE_PRIVATE)
        if (settings == null) return
        settings?.edit()?.clear()?.commit()
    }

    fun readData (context: Context): List<UserData> {
        settings = context.getSharedPreferences(data, Context.MODE_PRIVATE)
        val data = UserData()
        data.setIdno(settings?.getString(IdNoField, ""))
        data.setEmail(settings?.getString(EMAILField, ""))
        data.setPhone(settings?.getString(PHONEField, ""))
        data.setPassword(settings?.getString(PWField, ""))
        // A missing Hosp key, as after clearData, reads as 1, and missing string keys read as
        // empty strings.
        data.setHosp(settings?.getInt(HospField, 1))
        Log.i("Userdata", "Hosp = " + data.getHosp())
        userlist.add(data)

        return userlist
    }
}
