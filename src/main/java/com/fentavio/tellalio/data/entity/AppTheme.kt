package com.fentavio.tellalio.data.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The server's theme: colour strings parsed with Color.parseColor; missing ones keep the default.
 */
@Serializable
data class AppTheme(
    @SerialName("text_color") val normalizedTextColor: String? = null,
    @SerialName("background_color") val layoutBackgroundColor: String? = null,
    @SerialName("border_stroke_color") val borderStrokeColor: String? = null,
    @SerialName("border_fill_color") val borderFillColor: String? = null,
    @SerialName("highlight_color") val highlightColorOnBorder: String? = null,
    @SerialName("text2_color") val text2Color: String? = null,
    @SerialName("text3_color") val text3Color: String? = null,
    @SerialName("text4_color_on_border") val text4ColorOnLayoutBorder: String? = null,
    @SerialName("text4_color") val text4CommonColor: String? = null,
    @SerialName("main_font") val mainFont: String? = null,
    @SerialName("guard_color") val guardColor: String? = null,
)
