/*
 * Holds four nullable String fields, each null until assigned.
 */
package com.ixtarix.mmh_obstetrician.data

class PrenatalExamUserData(){
    var MAPNO     : String?=null
    var MANAME    : String? =null
    var APWEEKS   : String? =null
    var EDC       : String? =null
}
