/*
 * Holds three nullable strings, URL, SUBTITLE and REMARK, null until set.
 */
package com.ixtarix.mmh_obstetrician.data

class HealthEducationData {
    var URL: String? = null
    var SUBTITLE: String? = null
    var REMARK: String? = null
}
