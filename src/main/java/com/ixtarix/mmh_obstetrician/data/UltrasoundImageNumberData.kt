/*
 * Has the same five nullable String fields as UltrasoundImageDeatilNumberData, in a different
 * order.
 */
package com.ixtarix.mmh_obstetrician.data

class UltrasoundImageNumberData {
    var CDATE : String? =null
    var PNO : String? =null
    var IMAGENUMBER : String? =null
    var SEQNO : String? =null
    var IMG : String? =null
}
