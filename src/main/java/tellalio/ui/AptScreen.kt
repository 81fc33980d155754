/*
 * Names each offerwall screen with its navigation route; Detail's route carries the campaign_id
 * argument that DetailRoute reads.
 */
package tellalio.ui

/** The offerwall's screens; AptContent's queue check goes by their ordinals. */
enum class AptScreen(val route: String) {
    Empty("empty"),
    Main("main"),
    Consent("consent"),
    UsageAccess("usage_access"),
    OnBoarding("onboarding"),
    Detail("detail/{campaign_id}"),
    Rank("rank"),
    FAQ("faq"),
}
