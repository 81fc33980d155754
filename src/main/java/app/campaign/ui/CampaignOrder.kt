/*
 * Pairs a sort type with display text and sorts campaign items by that type. sortCampaigns splits
 * the list into pinned and unpinned items, sorts each part with a comparator chosen by the type,
 * and joins them so that pinned items come first. Price orders compare totalPoints.total and age
 * orders compare id.
 */
package app.campaign.ui

import com.fentavio.tellalio.data.entity.ui.CampaignItem

data class CampaignOrder(
    val type: SortType,
    val text: String
) {
    /**
     * sortCampaigns does not read apiValue; it only carries the string that names each option.
     */
    enum class SortType(val apiValue: String) {
        HighestPrice("HIGHEST_PRICE"),
        LowestPrice("LOWEST_PRICE"),
        Newest("NEWEST"),
        Oldest("OLDEST");

        fun sortCampaigns(campaigns: List<CampaignItem>): List<CampaignItem> {
            // partition keeps the input order inside each half, and sortedWith is stable, so items
            // with equal keys stay in their original order.
            val (pinned, unpinned) = campaigns.partition { it.pinned }

            // Pinned items lead whatever the type is. For HighestPrice, pinned totals 5 and 9 and
            // an unpinned total of 20 come out as 9, 5, 20.
            val sortedCampaigns = when (this) {
                HighestPrice -> pinned.sortedWith(HighestPriceDescendingComparator()) +
                        unpinned.sortedWith(HighestPriceDescendingComparatorForUnpinned())
                LowestPrice -> pinned.sortedWith(LowestPriceAscendingComparator()) +
                        unpinned.sortedWith(LowestPriceAscendingComparatorForUnpinned())
                Newest -> pinned.sortedWith(NewestFirstComparator()) +
                        unpinned.sortedWith(NewestFirstComparatorForUnpinned())
                Oldest -> pinned.sortedWith(OldestFirstComparator()) +
                        unpinned.sortedWith(OldestFirstComparatorForUnpinned())
            }
            return sortedCampaigns
        }

        private class HighestPriceDescendingComparator : Comparator<CampaignItem> {
            override fun compare(o1: CampaignItem, o2: CampaignItem): Int {
                // Swapping the arguments reverses the natural order, so larger totals sort first.
                return compareValues(o2.totalPoints.total, o1.totalPoints.total)
            }
        }

        private class HighestPriceDescendingComparatorForUnpinned :
            Comparator<CampaignItem> {
            override fun compare(o1: CampaignItem, o2: CampaignItem): Int {
                return compareValues(o2.totalPoints.total, o1.totalPoints.total)
            }
        }

        private class LowestPriceAscendingComparator : Comparator<CampaignItem> {
            override fun compare(o1: CampaignItem, o2: CampaignItem): Int {
                // The natural order is used here, so the smallest total comes first.
                return compareValues(o1.totalPoints.total, o2.totalPoints.total)
            }
        }

        private class LowestPriceAscendingComparatorForUnpinned : Comparator<CampaignItem> {
            override fun compare(o1: CampaignItem, o2: CampaignItem): Int {
                return compareValues(o1.totalPoints.total, o2.totalPoints.total)
            }
        }

        private class NewestFirstComparator : Comparator<CampaignItem> {
            override fun compare(o1: CampaignItem, o2: CampaignItem): Int {
                // Sorts by id in descending order, so ids 3, 7 and 5 come out as 7, 5, 3.
                return compareValues(o2.id, o1.id)
            }
        }

        private class NewestFirstComparatorForUnpinned : Comparator<CampaignItem> {
            override fun compare(o1: CampaignItem, o2: CampaignItem): Int {
                return compareValues(o2.id, o1.id)
            }
        }

        private class OldestFirstComparator : Comparator<CampaignItem> {
            override fun compare(o1: CampaignItem, o2: CampaignItem): Int {
                // Sorts by id in ascending order, so the smallest id comes first.
                return compareValues(o1.id, o2.id)
            }
        }

        private class OldestFirstComparatorForUnpinned : Comparator<CampaignItem> {
            override fun compare(o1: CampaignItem, o2: CampaignItem): Int {
                return compareValues(o1.id, o2.id)
            }
        }

    }
}
