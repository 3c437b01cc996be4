/*
 * Groups SUBDEPT, SUBTITLE and URL as nullable Strings, null until set.
 */
package com.ixtarix.mmh_obstetrician.data

class StriaeGravidarumData(){
    var SUBDEPT  : String?=null
    var SUBTITLE : String? =null
    var URL : String? =null
}
