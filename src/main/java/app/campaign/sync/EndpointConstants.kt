/*
 * Holds the URL of each backend endpoint used by the sync code, given one by one or derived from
 * one base URL.
 */
package app.campaign.sync

/**
 * The secondary constructor joins the base to each path with no separator, so the base must end in
 * a slash; only trackingEndpoint uses a different first path segment.
 */
data class EndpointConstants(
    val userEndpoint: String,
    val campaignEndpoint: String,
    val rewardAppsEndpoint: String,
    val taskRewardEndpoint: String,
    val timeRewardEndpoint: String,
    val dailyRewardEndpoint: String,
    val trackingEndpoint: String,
    val notificationEndpoint: String,
) {
    /**
     * The base-URL form builds every URL under the given host (the app's tellalio_api_url setting).
     */
    constructor(baseUrl: String = "https://api.service.example/"): this(
        userEndpoint = "${baseUrl}playtime/sdk/v2.0/user",
        campaignEndpoint = "${baseUrl}playtime/sdk/v2.0/campaigns",
        rewardAppsEndpoint = "${baseUrl}playtime/sdk/v2.0/apps",
        taskRewardEndpoint = "${baseUrl}playtime/sdk/v2.0/tasks",
        timeRewardEndpoint = "${baseUrl}playtime/sdk/v2.0/reward",
        dailyRewardEndpoint = "${baseUrl}playtime/sdk/v2.0/daily-quest",
        trackingEndpoint = "${baseUrl}playtime-traffic/sdk/v2.0/analytic",
        notificationEndpoint = "${baseUrl}playtime/sdk/v2.0/notifications"
    )
}
