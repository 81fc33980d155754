/*
 * Describes a campaign filter: its kind, label text and whether it is locked.
 */
package app.campaign.ui

data class CampaignFilter(
    val type: FilterOption,
    val text: String,
    val locked: Boolean
) {
    enum class FilterOption(val value: String) { Time("TIME"), Task("TASK") }
}
