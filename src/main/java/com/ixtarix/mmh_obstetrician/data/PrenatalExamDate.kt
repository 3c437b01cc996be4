/*
 * Mutable holder of seven nullable String fields, all null by default.
 */
package com.ixtarix.mmh_obstetrician.data

class PrenatalExamDate(){
    var APWEEKS   : String?=null
    var OPDEXMDT  : String? =null
    var BLDPRESS  : String? =null
    var EDEMA     : String? =null
    var ALBUMINU  : String? =null
    var CRWEIGHT  : String? =null
    var GLUCOSUR  : String? =null

  }
