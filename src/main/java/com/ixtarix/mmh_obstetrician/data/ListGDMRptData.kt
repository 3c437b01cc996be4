/*
 * Holds one report row as twenty nullable String fields, all null until set, so readings stay text
 * and need parsing before math.
 */
package com.ixtarix.mmh_obstetrician.data

class ListGDMRptData {
	var STATUS: String? = null
	var HCT: String? = null
	var BIRTH: String? = null
	var WBC: String? = null
	var PNO: String? = null
	var GLUAC: String? = null
	var ORDERCODE: String? = null
	var EXEDATE: String? = null
	var MCV: String? = null
	var RBC: String? = null
	var NAME: String? = null
	var WG: String? = null
	var ORDERWEEKS: String? = null
	var PLT: String? = null
	var CASENO: String? = null
	/**
	 * GLU1hr and GLU2hr are mixed case, unlike the rest, so any lookup by field name must match
	 * exactly.
	 */
	var GLU1hr: String? = null
	var GLU2hr: String? = null
	var HBRESULT: String? = null
	var HB: String? = null
	var GLURESULT: String? = null
}
