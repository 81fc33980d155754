package com.fentavio.tellalio.data.entity

import kotlinx.serialization.Serializable

/**
 * Both lists lack defaults, so decoding fails if either key is absent.
 */
@Serializable
internal data class UserHistoricData(
    val week: List<HistoricEntry>,
    val month: List<HistoricEntry>,
)
