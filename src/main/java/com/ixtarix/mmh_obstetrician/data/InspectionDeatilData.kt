/*
 * Holds one test result row; all fields are nullable and start null.
 */
package com.ixtarix.mmh_obstetrician.data

class InspectionDeatilData {
	var ORDERTIME: String? = null
	var CASENO: String? = null
	var LOW_LIMIT: String? = null
	var UNIT: String? = null
	var HIGH_LIMIT: String? = null
	var TESTNAME: String? = null
	var NAME: String? = null
	var PNO: String? = null
	var RESULT: String? = null
	var NORMAL_RANGE: String? = null
	var RPTTIME: String? = null
	/**
	 * The only numeric field; the limits and RESULT stay strings, so comparing them needs parsing.
	 */
	var TESTORDER: Double? = null
	var LH: String? = null
	var COLLTIME: String? = null
}
