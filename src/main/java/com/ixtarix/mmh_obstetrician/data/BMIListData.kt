/*
 * Holds one BMI entry as nullable strings, null until set.
 */
package com.ixtarix.mmh_obstetrician.data

class BMIListData {
	var OPDEXMDT: String? = null
	var BHEIGHT: String? = null
	var BWEIGHT: String? = null
	var BMIVAL: String? = null
	var APWEEKS: String? = null
}
