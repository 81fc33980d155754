/*
 * Serializable record for one daily reward entry, where id alone must be present in input.
 */
package com.fentavio.tellalio.data.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DailyRewardConfig(
    val id: String,
    val level: Int = 0,
    val day: Long = 0,
    val points: Int = 0,
    @SerialName("seconds")
    val time: Int = 0,
    val currency: String = "",
    @SerialName("desc")
    val description: String = "",
    val completed: Boolean = false
)
