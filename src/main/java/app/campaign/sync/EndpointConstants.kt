package app.campaign.sync

/**
 * Endpoint URLs used for the SDK's requests. Every URL except the tracking one sits under the same
 * path prefix; tracking goes under a separate traffic path.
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
     * The no-argument form supplies the default URLs that Endpoints uses.
     */
    constructor(): this(
        userEndpoint = "https://api.service.example/playtime/sdk/v2.0/user",
        campaignEndpoint = "https://api.service.example/playtime/sdk/v2.0/campaigns",
        rewardAppsEndpoint = "https://api.service.example/playtime/sdk/v2.0/apps",
        taskRewardEndpoint = "https://api.service.example/playtime/sdk/v2.0/tasks",
        timeRewardEndpoint = "https://api.service.example/playtime/sdk/v2.0/reward",
        dailyRewardEndpoint = "https://api.service.example/playtime/sdk/v2.0/daily-quest",
        trackingEndpoint = "https://api.service.example/playtime-traffic/sdk/v2.0/analytic",
        notificationEndpoint = "https://api.service.example/playtime/sdk/v2.0/notifications"
    )
}
