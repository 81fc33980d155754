package tellalio.ui

/** The offerwall's screens; AptContent's queue check goes by their ordinals. */
enum class AptScreen(val route: String) {
    Empty("empty"),
    Main("main"),
    OnBoarding("onboarding"),
    Consent("consent"),
    UsageAccess("usage_access"),
    Detail("detail/{campaign_id}"),
    Rank("rank"),
    FAQ("faq"),
}
