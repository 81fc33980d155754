/*
 * Callable holder of a view model and two ids; invoking it tells the view model's listener that a
 * second chance was unlocked.
 */
package app.ui.viewmodels

internal class UnlockSecondChance(val viewModel: DashboardViewModel, val campaignId: Int, val groupId: Int)

internal operator fun UnlockSecondChance.invoke() {
    /**
     * Passes campaignId and groupId unvalidated and in order; the listener decides their meaning.
     */
    viewModel.dataUpdateListener.onSecondChanceUnlocked(
        campaignId = campaignId,
        groupId = groupId
    )
}
