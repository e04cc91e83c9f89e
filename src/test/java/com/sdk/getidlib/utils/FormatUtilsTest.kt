/*
 * Checks that dates convert between yyyy-MM-dd and the RTL day-first form, both as strings and
 * through the parsed value that convertData and convertDataRTL return.
 */
package com.sdk.getidlib.utils

import org.junit.Assert.assertEquals
import org.junit.Test

class FormatUtilsTest {
    // The RTL format writes the Arabic locale's digits; compare their values.
    private fun latin(text: String) =
        text.map { if (Character.isDigit(it)) '0' + Character.getNumericValue(it) else it }.joinToString("")

    @Test
    fun convertsBothWays() {
        val rtl = FormatUtils.convertDataToRTL("2021-03-15")
        assertEquals("15-03-2021", latin(rtl))
        assertEquals("2021-03-15", FormatUtils.convertDataFromRTL(rtl))
        val date = FormatUtils.convertData("2021-03-15")
        // formatDataRTL formats the parsed value into the RTL form, and formatData formats it back
        // into yyyy-MM-dd.
        assertEquals("15-03-2021", latin(FormatUtils.formatDataRTL(date)))
        assertEquals("2021-03-15", FormatUtils.formatData(FormatUtils.convertDataRTL(rtl)))
    }
}
