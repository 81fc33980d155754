package app.campaign.sync

/**
 * One shared set of endpoint URLs, read by RewardTracker.
 */
object Endpoints {
    val endpoints: EndpointConstants = EndpointConstants()
}
