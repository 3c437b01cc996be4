/*
 * Holds PNO, CDATE, IMG, SEQNO and IMAGENUMBER as nullable Strings, all null until set.
 */
package com.ixtarix.mmh_obstetrician.data

class UltrasoundImageDeatilNumberData {
    var PNO : String? =null
    var CDATE : String? =null
    var IMG : String? =null
    var SEQNO : String? =null
    var IMAGENUMBER : String? =null
}
