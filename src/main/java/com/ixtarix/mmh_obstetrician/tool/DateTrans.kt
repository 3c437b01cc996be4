package com.ixtarix.mmh_obstetrician.tool

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.ResolverStyle

/**
 * Turns dates between the Gregorian yyyyMMdd form and the Minguo yyyMMdd form (Minguo year = AD
 * year - 1911, always three digits). Input that is not such a date gives null.
 */
class DateTrans {
    private val format = DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT)

    private fun parse(date: String): LocalDate? {
        if (!date.matches(Regex("\\d{8}"))) return null
        return try {
            LocalDate.parse(date, format)
        } catch (e: Exception) {
            null
        }
    }

    // "20230305" -> "1120305"
    fun transferADDateToMinguoDate(date: String): String? {
        val ad = parse(date) ?: return null
        val year = ad.year - 1911
        if (year < 1 || year > 999) return null
        return year.toString().padStart(3, '0') + date.substring(4)
    }

    // "1120305" -> "20230305"
    fun transferMinguoDateToADDate(date: String): String? {
        if (!date.matches(Regex("\\d{7}")) || date.substring(0, 3).toInt() < 1) return null
        val ad = (date.substring(0, 3).toInt() + 1911).toString() + date.substring(3)
        return parse(ad)?.let { ad }
    }
}
