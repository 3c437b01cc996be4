/*
 * Holds BPNO and BDATE as nullable Strings, both null until assigned.
 */
package com.ixtarix.mmh_obstetrician.data

class VaccineData (){
    var BPNO : String? =null
    var BDATE : String? =null
  }
