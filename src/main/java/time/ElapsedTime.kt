/*
 * For example, 90,000,000 ms is 25 hours, so toDays gives 1 and hours gives 25 − 24 = 1; minutes
 * and seconds are dropped.
 */
package time

import java.util.concurrent.TimeUnit

/**
 * Splits a duration in ms into whole days and the hours left over.
 */
fun splitElapsedTime(elapsedMillis: Long): Pair<Long, Long> {
    val days = TimeUnit.MILLISECONDS.toDays(elapsedMillis)
    val hours = TimeUnit.MILLISECONDS.toHours(elapsedMillis) - TimeUnit.DAYS.toHours(days)
    return Pair(days, hours)
}
