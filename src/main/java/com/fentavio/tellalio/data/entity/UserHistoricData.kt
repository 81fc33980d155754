/*
 * Serializable historic app usage split into week and month lists.
 */
package com.fentavio.tellalio.data.entity

import kotlinx.serialization.Serializable

@Serializable
data class UserHistoricData(
    val week: List<HistoricAppUsage>,
    val month: List<HistoricAppUsage>,
)
