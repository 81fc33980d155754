package com.fentavio.tellalio.data.entity

import kotlinx.serialization.Serializable

/**
 * The module's user as the server reports it: id, rank multiplier and the running promotion.
 */
@Serializable
data class UserInfo(
    val id: String? = null,
    val multiplier: Float? = null,
    val promotion: AppPromotion? = null,
)
