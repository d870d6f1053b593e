/*
 * Formats values for display. Weekday names come from a string-array resource indexed by
 * Calendar.DAY_OF_WEEK. Byte ranges become zero-padded decimal or comma-separated hex, and floats
 * get at most one decimal place.
 */
package com.lorrevia.cxiao.screen.device2

import android.content.Context
import com.lorrevia.cxiao.screen.rel.R
import java.math.BigInteger
import java.util.Calendar
import java.util.Date

internal object TextFormatUtils {
    fun getWeekdayName(context: Context, date: Date): String {
        val calendar = Calendar.getInstance()
        calendar.time = date
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so Sunday reads array entry 0 and Saturday entry
        // 6.
        val index = calendar.get(Calendar.DAY_OF_WEEK) - 1
        return context.resources.getStringArray(R.array.weekday_2_words)[if (index < 0) 0 else index]
    }

    fun getWeekdayNameFromCalendar(context: Context, calendar: Calendar): String {
        // The passed calendar is overwritten with the current time, so the result is always
        // today's weekday and the caller's calendar is changed.
        calendar.time = Date()
        val index = calendar.get(Calendar.DAY_OF_WEEK) - 1
        return context.resources.getStringArray(R.array.weekday_2_words)[if (index < 0) 0 else index]
    }

    /**
     * Display number into 10 digits
     */
    fun toPaddedDigits(data : ByteArray , offset: Int, len : Int) : String {
        // The bytes are read as an unsigned little-endian number. Example: bytes 01 02 give 0x0201
        // = 513, shown as "0000000513".
        val subArray = data.sliceArray(offset..offset + len - 1)
        val value = BigInteger(1, subArray.reversedArray()).toString()
        // Values of ten or more digits are returned as they are, without truncation.
        if (value.length >= 10) {
            return value
        }
        val sb = StringBuilder()
        for (i in value.length..9) {
            sb.append('0')
        }
        sb.append(value)
        return sb.toString()
    }

    /**
     * Display byte array into hex string
     */
    fun toHexString(data : ByteArray, offset: Int, len : Int) : String {
        val sb = StringBuilder()
        for (i in offset until offset + len) {
            sb.append(',')
            sb.append(String.format("%02x", data[i]))
        }
        // This removes the leading comma. len must be at least 1, because deleteCharAt(0) on an
        // empty builder throws.
        sb.deleteCharAt(0)
        return sb.toString()
    }

    fun formatFloat(value : Float) : String {
        // 3.0f gives "3" and 2.46f gives "2.5". The decimal separator follows the default locale.
        return if (value % 1 == 0f)
            value.toInt().toString()
        else
            String.format("%.1f", value)
    }

    fun formatNumberString(value: String?) : String{
        if (value == null) return ""
        // Null or non-numeric input gives an empty string rather than throwing.
        val f = value.toFloatOrNull()
        return if (f == null) "" else formatFloat(f)
    }

}
