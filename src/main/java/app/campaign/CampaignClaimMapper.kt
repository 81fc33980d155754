package app.campaign

/**
 * The repository's claim state, built on first use through [StateFactory]; it holds nothing yet.
 */
class CampaignClaimMapper
