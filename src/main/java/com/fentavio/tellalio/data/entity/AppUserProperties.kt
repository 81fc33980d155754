/*
 * Serializable user demographics and acquisition attributes, with snake_case wire keys for
 * channel, network and placement.
 */
package com.fentavio.tellalio.data.entity

import kotlinx.serialization.Required
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AppUserProperties(
    @Required
    val gender: String?=null,
    @Required
    val age: Int?=null,
    @Required
    @SerialName("ua_channel")
    val uaChannel: String?=null,
    @Required
    @SerialName("ua_network")
    val uaNetwork: String?=null,
    @Required
    @SerialName("ad_placement")
    val adPlacement: String?=null,
    @Required
    val country: String?=null,
    @Required
    val language: String?=null
)
