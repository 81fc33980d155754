/*
 * Holds an earned point count as a Long and a total as an Int.
 */
package app.promotion.model

data class PointsPair(
    val earned: Long,
    val total: Int
)
