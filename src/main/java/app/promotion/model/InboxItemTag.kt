/*
 * Two tags an inbox item can carry: Default and SecondChance.
 */
package app.promotion.model

enum class InboxItemTag {
    Default,
    SecondChance
}
