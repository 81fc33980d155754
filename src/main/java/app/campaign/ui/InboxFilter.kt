/*
 * Pairs an inbox filter category, each carrying a string code, with text.
 */
package app.campaign.ui

data class InboxFilter(val type:FilterType, val text:String) {
    enum class FilterType(val code:String){
        All("ALL"),
        Unread("UNREAD"),
        SecondChance("SECOND_CHANCE")
    }
}
