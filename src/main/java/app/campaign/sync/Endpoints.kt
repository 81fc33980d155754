package app.campaign.sync

/**
 * One shared set of endpoint URLs, set from the tellalio_api_url setting when the instance is made.
 */
object Endpoints {
    var endpoints: EndpointConstants = EndpointConstants()
}
