/*
 * Mutable holder of twenty-seven nullable String fields, each null until a caller assigns it; with
 * no methods or constructor parameters, it is filled and read field by field.
 */
package com.ixtarix.mmh_obstetrician.data

/**
 * HEIGHT, BMI and the date fields are Strings too, so a caller must parse them and check for null
 * before doing any arithmetic or date handling.
 */
class ListMBURptData(){
        var PNO        :  String?=null
        var CASENO     :  String? =null
        var NAME       : String? =null
        var WG         : String? =null
        var BB         : String? =null
        var BE         : String? =null
        var GM         : String? =null
        var RH         : String? =null
        var BO         : String? =null
        var URINE      : String? =null
        var VDRL1      : String? =null
        var VDRL2      : String? =null
        var RBC        : String? =null
        var WBC        : String? =null
        var HB         : String? =null
        var PLT        : String? =null
        var ORDERCODE  : String? =null
        var ORDERWEEKS : String? =null
        var HCT        : String? =null
        var MCV        : String? =null
        var BMI        : String? =null
        var EXEDATE    : String? =null
        var URINEDTL   : String? =null
        var URINERDTL  : String? =null
        var BIRTH      : String? =null
        var CARDNO     : String? =null
        var HEIGHT     : String? =null

}
