/*
 * Two campaign kinds, Time and Task, with no data of their own.
 */
package app.promotion.model

enum class CampaignType {
    Time,
    Task
}
