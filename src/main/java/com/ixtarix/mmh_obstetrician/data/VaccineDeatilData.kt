/*
 * Mutable holder of nine nullable String fields, all null by default. SUBDEPT, SUBTITLE and URL
 * repeat the fields of StriaeGravidarumData.
 */
package com.ixtarix.mmh_obstetrician.data

class VaccineDeatilData {
    var PNO : String? = null
    var BIRTH : String? = null
    var TIMENO : String? = null
    var TIMETYPE : String? = null
    var VACCINEDATE : String? = null
    var URL : String? = null
    var SUBDEPT : String? = null
    var SUBTITLE : String? = null
    var PATIENT_NAME : String? = null

    }
