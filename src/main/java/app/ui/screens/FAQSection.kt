/*
 * Groups a titled list of FAQ items for one screen section.
 */
package app.ui.screens

data class FAQSection(
val title: String,
val items: List<FAQItem>
)
