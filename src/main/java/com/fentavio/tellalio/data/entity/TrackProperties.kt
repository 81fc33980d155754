/*
 * Holds a flat set of optional values that kotlinx.serialization maps to and from a JSON object
 * with snake_case keys; callers set only the fields they need and leave the rest null.
 */
package com.fentavio.tellalio.data.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TrackProperties(

    @SerialName("all_campaign_ids")
    val allCampaignIds: List<Int>? = null,

    @SerialName("campaign_ids")
    val campaignIds: List<Int>? = null,

    @SerialName("section_index")
    val sectionIndex: Int? = null,

    @SerialName("index")
    val index: Int? = null,

    @SerialName("error_message")
    val errorMessage: String? = null,

    @SerialName("main_category")
    val mainCategory: List<String>? = null,

    @SerialName("sub_category")
    val subCategory: String? = null,

    @SerialName("sort_category")
    val sortCategory: String? = null,

    @SerialName("task_type")
    val taskType: String? = null,

    @SerialName("sub_task_type")
    val subTaskType: String? = null,

    @SerialName("historic_data")
    val historicData: UserHistoricData? = null,

    @SerialName("claim_group_id")
    val claimGroupId: Int? = null,

    @SerialName("completed_onboarding_step")
    val completedOnboardingStep: Int? = null,

    @SerialName("last_contest_id")
    val lastContestId: String? = null,

    @SerialName("available_points")
    val availablePoints: Int? = null,

    @SerialName("eng_active")
    val isEngActive: Boolean? = null
)
