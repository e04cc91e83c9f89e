/*
 * Converts between Date values and two date string layouts, year-month-day under Locale.US and
 * day-month-year under Locale("ar"), using two formatters that all calls share.
 */
package com.sdk.getidlib.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object FormatUtils {

	private val dateFormat = "yyyy-MM-dd"
	private val rtlDateFormat = "dd-MM-yyyy"

	private val sdf = SimpleDateFormat(dateFormat, Locale.US)
	private val sdfRTL = SimpleDateFormat(rtlDateFormat, Locale("ar"))

	fun convertDataRTL(text: String): Date {
		return sdfRTL.parse(text)
	}

	fun formatDataRTL(date: Date): String {
		return sdfRTL.format(date)
	}

	fun convertData(text: String): Date {
		return sdf.parse(text)
	}

	fun formatData(date: Date): String {
		return sdf.format(date)
	}

	/**
	 * Reformats by parsing and then formatting, so "31-12-2020" becomes "2020-12-31". Input that
	 * does not match the source layout throws ParseException.
	 */
	fun convertDataFromRTL(data: String): String {
		return sdf.format(sdfRTL.parse(data))
	}

	fun convertDataToRTL(data: String): String {
		return sdfRTL.format(sdf.parse(data))
	}


}
