/*
 * Holds one report row as sixteen nullable String fields, all null until set; dates and weeks stay
 * text, not parsed.
 */
package com.ixtarix.mmh_obstetrician.data

class ListGBSRptData {
	var ORDERCODE: String? = null
	var EXEDATE: String? = null
	/**
	 * Each ORGAN_ field is a separate string; nothing here links or checks them.
	 */
	var ORGAN_P: String? = null
	var ORGAN_AM: String? = null
	var EXERESULT: String? = null
	var EXEOTHER: String? = null
	var ORGAN_VA: String? = null
	var PNO: String? = null
	var ORDERWEEKS: String? = null
	var BIRTH: String? = null
	var NAME: String? = null
	var ORGAN_CC: String? = null
	var ORGAN_E: String? = null
	var ORDERDATE: String? = null
	var RPT_DATE: String? = null
	var EXECODE: String? = null
}
