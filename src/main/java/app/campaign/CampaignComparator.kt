/*
 * Defines two orderings for campaign lists. One sorts only by the pinned flag; the other uses it
 * first and breaks ties by descending id.
 */
package app.campaign

import com.fentavio.tellalio.data.entity.AppCampaign

/** Orders campaigns for the offer list: pinned ones first, the others as they came. */
class CampaignComparator : Comparator<AppCampaign> {
    /**
     * Comparing c2 to c1 puts pinned true before false; a stable sort keeps ties in their incoming
     * order.
     */
    override fun compare(c1: AppCampaign, c2: AppCampaign): Int = c2.pinned compareTo c1.pinned
}

/** Orders new campaigns: pinned ones first, then the newest, the highest id, first. */
class NewCampaignComparator : Comparator<AppCampaign> {
    /**
     * A tie on pinned falls back to id; for example, unpinned ids 5 and 9 sort as 9, then 5.
     */
    override fun compare(c1: AppCampaign, c2: AppCampaign): Int =
        CampaignComparator().compare(c1, c2).takeIf { it != 0 } ?: (c2.id compareTo c1.id)
}
