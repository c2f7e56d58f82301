/*
 * Date helpers built on SimpleDateFormat and Calendar. They format the current moment, parse
 * day-month-year strings, convert epoch seconds, compute ages and check how far back a date lies.
 * Parsing and the age and day checks use the device's default time zone, and only todayFormatted
 * formats in UTC.
 */
package com.valvovex.outyplay.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

fun todayFormatted(): String {
    val dateFormatter =  SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault())
    // Unlike dateFormatted, this pins the output to UTC, so the two can name different days near
    // midnight.
    dateFormatter.timeZone = TimeZone.getTimeZone("UTC")
    return dateFormatter.format(Date())
}

fun dateFormatted(): String {
    return dateFormatter("dd-MM-yyyy").format(Date())
}

fun dateFormatter(format: String) = SimpleDateFormat(format, Locale.getDefault())

/** Whether [day] falls [days] days after [from]; Calendar carries the count across month and year ends. */
fun isDaysAfter(from: Calendar, day: Calendar, days: Int): Boolean {
    // Cloning keeps the caller's from unchanged by add.
    val shifted = from.clone() as Calendar
    shifted.add(Calendar.DAY_OF_YEAR, days)
    return shifted.get(Calendar.YEAR) == day.get(Calendar.YEAR) && shifted.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)
}

fun getTimestamp(dateInSeconds: Int): Date {
    // Widening to Long before multiplying avoids Int overflow: 3,000,000 seconds gives
    // 3,000,000,000 ms, which is past Int's maximum.
    return Date(1000*dateInSeconds.toLong())
}

fun Date.getDateComponents(): Calendar {
    val gcal = Calendar.getInstance()
    gcal.time = this
    return gcal
}

fun Date.getAge(now: Calendar): Int {
    val dob = this.getDateComponents()

    var year = dob[Calendar.YEAR]
    var month = dob[Calendar.MONTH]
    var day = dob[Calendar.DAY_OF_MONTH]

    var currentYear = now[Calendar.YEAR]
    var currentMonth = now[Calendar.MONTH]
    var currentDay = now[Calendar.DAY_OF_MONTH]

    var age = currentYear - year
    // Subtracts a year while the birthday is still ahead in the current year. Born on the 15th of
    // a month and checked on the 10th of that month, the months tie and 10 < 15 lowers the age.
    if (currentMonth < month || currentMonth == month && currentDay < day) {
        age--
    }
    return age
}

fun convertStringToDate(dateString: String, format: String = "dd-MM-yyyy"): Date? {
    return try {
        val formatter = SimpleDateFormat(format, Locale.getDefault())
        formatter.timeZone = TimeZone.getDefault()  // Ensures we're using the device's timezone
        formatter.parse(dateString)
    } catch (e: Exception) {
        null
    }
}



fun isDateMoreThan30DaysAgo(dateString: String): Boolean {
    // A string that fails to parse counts as not older, so this returns false.
    val date = convertStringToDate(dateString) ?: return false
    val calendar = Calendar.getInstance()
    calendar.add(Calendar.DAY_OF_YEAR, -30)
    val thirtyDaysAgo = calendar.time
    return date.before(thirtyDaysAgo)
}


fun isDateMoreThan14DaysAgo(dateString: String): Boolean {
    val date = convertStringToDate(dateString) ?: return false
    val calendar = Calendar.getInstance()
    calendar.add(Calendar.DAY_OF_YEAR, -14)
    val fourteenDaysAgo = calendar.time
    return date.before(fourteenDaysAgo)
}
