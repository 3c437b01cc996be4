package com.ixtarix.mmh_obstetrician.OkhttpConnect

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.ixtarix.mmh_obstetrician.R

import java.io.IOException
import java.security.KeyManagementException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException

import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

class BaseOKhttpConnect: AppCompatActivity() {
    // 設定空字串 接之後api回傳的json
    var result: String? = ""
    var apiurl: String? = null
    //                                          api目錄地址
    fun getapiurl(context: Context, path: String): String {
        // path is appended as-is, so it must supply any separator the resource prefix lacks.
        apiurl = context.resources.getString(R.string.apiurl) + path
        return apiurl as String
    }

    //                                          處理複雜  json格式
    @Throws(IOException::class, KeyManagementException::class, KeyStoreException::class,
        NoSuchAlgorithmException::class, NoSuchProviderException::class)
    /**
     * execute() blocks the calling thread, so this must run off the main thread. Non-2xx replies
     * still return their body text. body!! throws if the body is absent.
     */
    fun OkhttpConnect(requestBody: RequestBody, url: String): String {

        // Logcat
        Log.i("okhttp", "url = $url")
        // 串連成 Builder => okHttpRequest
        // client.newCall 設定連線
        // 執行 => okHttpRequest
        // get 拿取 response的結果
        // callers may run several requests at once: return this call's reply, not the shared field
        val reply = OkHttpClient().newCall(Request.Builder().url(url).post(requestBody).build()).execute().body!!.string()
        result = reply
        // Logcat
        Log.i("okhttp", "result = $reply")

        return reply
    }
    //                                      處理一般  編碼格式
    @Throws(IOException::class, KeyManagementException::class, KeyStoreException::class,
        NoSuchAlgorithmException::class, NoSuchProviderException::class)
    fun OkhttpConnect(formBody: FormBody, url: String): String {
        // Logcat
        Log.i("okhttp", "url = $url")
        // 串連成 Builder => okHttpRequest
        // client.newCall 設定連線
        // 執行 => okHttpRequest
        // get 拿取 response的結果
        Log.i("okhttp", "----------------------")
        // The range is empty when the form has no fields, so only the separator lines are logged.
        // Values, passwords among them, are masked as the screens mask PW in their request logs.
        for (i in 0..formBody.size - 1) {
            Log.i("okhttp", "value = ***")
            Log.i("okhttp", "name = " + formBody.name(i))
            Log.i("okhttp", "----------------------")
        }
        Log.i("okhttp", "formBody = $formBody")
        // callers may run several requests at once: return this call's reply, not the shared field
        val reply = OkHttpClient().newCall(Request.Builder().url(url).post(formBody).build()).execute().body!!.string()
        result = reply
        // Logcat
        Log.i("okhttp", "result = $reply")

        return reply
    }

    //                                      確認網路狀態
    fun Checkwifi(context: Context): Boolean {
        var connectivityManager =context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // API 23+ reads the active network's transports. Older versions fall back to NetworkInfo
        // types, where Ethernet is not counted.
        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.M) {
            if (connectivityManager != null) {
                val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                if (capabilities != null) {
                    // This checks only the transport type, not whether the network actually
                    // reaches the server.
                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || capabilities.hasTransport(
                            NetworkCapabilities.TRANSPORT_CELLULAR) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                        return true
                    }
                }
            }
        } else {
            if (connectivityManager != null) {
                val activeNetworkInfo = connectivityManager.activeNetworkInfo
                if (activeNetworkInfo != null) {
                    // connected to the internet
                    if (activeNetworkInfo.type == ConnectivityManager.TYPE_WIFI ||
                        activeNetworkInfo.type == ConnectivityManager.TYPE_MOBILE) {
                        return true
                    }
                }
            }
        }
        // Also reached when the system service is missing or there is no active network.
        return false
    }
}
