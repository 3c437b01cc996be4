/*
 * Pairs a PNO with a CDATE, both nullable Strings, null until assigned.
 */
package com.ixtarix.mmh_obstetrician.data

class UltrasoundDateListData(){
    var PNO : String? =null
    var CDATE : String? =null
}
