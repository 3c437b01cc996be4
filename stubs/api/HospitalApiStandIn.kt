/*
 * Stand-in for the hospital group's web API, a server that can't be had here. It serves HTTP on
 * the loopback address and port that R.string.apiurl names and answers every endpoint the app posts
 * to, in the shape its caller parses, from the request and its own data file, hospital-api.json
 * beside this file: people per hospital with their records, and per hospital the service URL,
 * health education, striae gravidarum reminders and QR codes. SetMailPW stores the e-mail, phone
 * and password, SetPW the new password; SetMailPW and SendOTP issue a one-time code (printed, as
 * if mailed, and kept in sentOtp), which VerifyOTP checks; Login checks ID number and password.
 * Tests and the start harness (re)start it with start(apiurl), which loads the data file afresh.
 */
package hospitalapi

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URI
import java.security.SecureRandom
import org.json.JSONArray
import org.json.JSONObject

class HospitalApiStandIn private constructor(apiurl: String) {
    private val data = JSONObject(javaClass.getResourceAsStream("/hospital-api.json")!!.reader().readText())
    private val base = URI(apiurl)
    private val server = HttpServer.create(InetSocketAddress(base.host, base.port), 0)

    /** The one-time code last mailed to each "hospital/ID number". */
    val sentOtp = HashMap<String, String>()

    init {
        server.createContext(base.path) { exchange ->
            val request = JSONObject(exchange.requestBody.reader().readText())
            val reply = answer(exchange.requestURI.path.removePrefix(base.path).trimEnd('/'), request)
            val bytes = (reply?.toString() ?: "").toByteArray()
            exchange.sendResponseHeaders(if (reply == null) 404 else 200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    private fun answer(path: String, req: JSONObject): Any? {
        val hosp = req.optString("HOSPID", req.optString("Hosp"))
        val idno = req.optString("IDNO", req.optString("Pno"))
        val hospital = data.getJSONObject("hospitals").optJSONObject(hosp)
        val person = people().firstOrNull { it.getString("HOSPID") == hosp && it.getString("IDNO") == idno }
        return when (path) {
            "DMZ_WebAPI_OGHEDUB929/api/OgheduService" -> lower(hospital?.optJSONArray("service"))
            "DMZ_WebAPI_OGHEDUB929/api/OgheduHealth" -> lower(hospital?.optJSONArray("health"))
            "DMZ_WebAPI_OGHEDUB929/api/OgheduRemind" -> lower(hospital?.optJSONArray("remind"))
            "DMZ_WebAPI_OGHEDUB929/api/OgheduVaccine" -> lower(vaccines(hosp, req.optString("PNO")))
            "dmzphycs1079/api/obsEdc" -> upper(person?.optJSONObject("edc")?.let { JSONArray().put(JSONObject(it.toString()).put("MANAME", person.getString("NAME"))) })
            "dmzphycs1079/api/obsExm" -> upper(person?.optJSONArray("exams"))
            "dmzphycs1079/api/obsBmi" -> upper(person?.optJSONArray("bmi"))
            "dmzphycs1079/api/obsMababy" -> upper(JSONArray(rows(person?.optJSONArray("babies")) { JSONObject().put("BPNO", it.getString("BPNO")).put("BDATE", it.getString("BDATE")) }))
            "dmzwebobslabapia232/api/LabRpt" -> lower(reports(person, "lab"))
            "dmzwebobslabapia232/api/LisMBURpt" -> lower(reports(person, "mbu"))
            "dmzwebobslabapia232/api/LisGDMRpt" -> lower(reports(person, "gdm"))
            "dmzwebobslabapia232/api/LisGBSRpt" -> lower(reports(person, "gbs"))
            "DMZOBREPORTAPI/api/DGetEchoDate" -> echoes(person).map { it.first }.distinct().fold(JSONArray()) { a, date -> a.put(JSONObject().put("PNO", idno).put("CDATE", date)) }
            "DMZOBREPORTAPI/api/DGetEchoImageList" -> echoes(person).filter { it.first == req.optString("ExeDate") }.fold(JSONArray()) { a, e -> a.put(image(idno, e).put("IMG", "")) }
            "DMZOBREPORTAPI/api/DGetEchoImage" -> echoes(person).filter { it.first == req.optString("ExeDate") && it.second.getString("IMAGENUMBER") == req.optString("imgNum") }.fold(JSONArray()) { a, e -> a.put(image(idno, e)) }
            "DMZOBSGYN_WEBAPIA651/api/QrcodeVerify" -> {
                val found = hospital?.optJSONObject("qrcodes")?.optString(req.optString("QRCODE"), "") ?: ""
                plain(found.isNotEmpty(), if (found.isNotEmpty()) "" else "查無此 QR Code").put("IDNO", found)
            }
            "DMZOBSGYN_WEBAPIA651/api/SetMailPW" -> if (person == null) plain(false, "查無此身分證字號") else {
                person.put("EMAIL", req.optString("EMAIL")).put("PHONE", req.optString("PHONE")).put("PW", req.optString("PW"))
                mailOtp(person)
            }
            "DMZOBSGYN_WEBAPIA651/api/SendOTP" ->
                if (person == null || person.getString("EMAIL").isEmpty() || !person.getString("EMAIL").equals(req.optString("EMAIL"), true)) plain(false, "電子郵件與身分證字號不符")
                else mailOtp(person)
            "DMZOBSGYN_WEBAPIA651/api/VerifyOTP" -> {
                val ok = sentOtp["$hosp/$idno"].let { it != null && it == req.optString("OTP") }
                if (ok) sentOtp.remove("$hosp/$idno")
                plain(ok, if (ok) "驗證成功" else "驗證碼錯誤")
            }
            "DMZOBSGYN_WEBAPIA651/api/SetPW" -> if (person == null) plain(false, "查無此身分證字號") else {
                person.put("PW", req.optString("PW"))
                plain(true, "密碼已更新")
            }
            "DMZOBSGYN_WEBAPIA651/api/Login" -> {
                val ok = person != null && person.getString("PW").isNotEmpty() && person.getString("PW") == req.optString("PW")
                plain(ok, if (ok) "登入成功" else "身分證字號或密碼錯誤")
            }
            else -> null
        }
    }

    private fun people() = rows(data.getJSONArray("people")) { it }

    private fun rows(array: JSONArray?, map: (JSONObject) -> JSONObject) = (0 until (array?.length() ?: 0)).map { map(array!!.getJSONObject(it)) }

    private fun vaccines(hosp: String, bpno: String) = JSONArray(people().filter { it.getString("HOSPID") == hosp }
        .flatMap { rows(it.optJSONArray("babies")) { baby -> baby } }.filter { it.getString("BPNO") == bpno }
        .flatMap { baby -> rows(baby.getJSONArray("vaccines")) { JSONObject(it.toString()).put("PNO", bpno).put("PATIENT_NAME", baby.getString("NAME")).put("BIRTH", baby.getString("BDATE")) } })

    private fun reports(person: JSONObject?, kind: String) =
        JSONArray(rows(person?.optJSONArray(kind)) { JSONObject(it.toString()).put("PNO", person!!.getString("IDNO")).put("NAME", person.getString("NAME")) })

    private fun echoes(person: JSONObject?): List<Pair<String, JSONObject>> {
        val echo = person?.optJSONObject("echo") ?: return emptyList()
        return echo.keys().asSequence().sorted().flatMap { date -> rows(echo.getJSONArray(date)) { it }.map { date to it } }.toList()
    }

    private fun image(idno: String, e: Pair<String, JSONObject>) = JSONObject(e.second.toString()).put("PNO", idno).put("CDATE", e.first)

    private fun mailOtp(person: JSONObject): JSONObject {
        val otp = String.format("%06d", SecureRandom().nextInt(1000000))
        sentOtp[person.getString("HOSPID") + "/" + person.getString("IDNO")] = otp
        println("[hospital API stand-in] one-time code for " + person.getString("IDNO") + " mailed to " + person.getString("EMAIL") + ": " + otp)
        return plain(true, "驗證碼已寄至 " + person.getString("EMAIL"))
    }

    private fun lower(list: JSONArray?) = if (list != null && list.length() > 0) JSONObject().put("isSuccess", "Y").put("message", "").put("resultlist", list)
        else JSONObject().put("isSuccess", "N").put("message", NO_DATA).put("resultlist", JSONArray())

    private fun upper(list: JSONArray?) = if (list != null && list.length() > 0) JSONObject().put("ISSUCCESS", "Y").put("MESSAGE", "").put("RESULTLIST", list)
        else JSONObject().put("ISSUCCESS", "N").put("MESSAGE", NO_DATA).put("RESULTLIST", JSONArray())

    private fun plain(ok: Boolean, message: String) = JSONObject().put("Success", if (ok) "Y" else "N").put("Message", message)

    fun stop() = server.stop(0)

    companion object {
        const val NO_DATA = "查無資料"
        private var running: HospitalApiStandIn? = null

        /** Stops the running stand-in, if any, and starts one with fresh data where apiurl points. */
        @JvmStatic
        fun start(apiurl: String): HospitalApiStandIn {
            running?.stop()
            return HospitalApiStandIn(apiurl).also { running = it }
        }
    }
}
