/*
 * Holds an FAQ entry's title, description and enabled flag.
 */
package app.ui.screens

data class FAQItem(
    val title: String,
    val description: String,
    val enabled: Boolean
)
