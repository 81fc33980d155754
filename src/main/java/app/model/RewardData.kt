/*
 * Both levels are nullable, so a missing balance or count reaches callers as null.
 */
package app.model

/** The user's reward balance as the last campaign data reported it. */
data class RewardData(val balance: RewardBalance?)

data class RewardBalance(val currentRewards: Int?)
