package app.style

/**
 * The module's theme: colours as ARGB ints and font names; the server's theme overrides them.
 */
data class AppStyle(
    val normalizedTextColor: Int = 0xFF000000.toInt(),
    val layoutBackgroundColor: Int = 0xFFFFFFFF.toInt(),
    val borderStrokeColor: Int = 0xFFDDDDDD.toInt(),
    val borderFillColor: Int = 0xFFF5F5F5.toInt(),
    val highlightColorOnBorder: Int = 0xFF6200EE.toInt(),
    val text2Color: Int = 0xFF333333.toInt(),
    val text3Color: Int = 0xFF666666.toInt(),
    val text4ColorOnLayoutBorder: Int = 0xFFFFFFFF.toInt(),
    val text4CommonColor: Int = 0xFF999999.toInt(),
    val baseFontType: String? = null,
    val baseFallbackFontType: String? = null,
    val mainFont: String? = null,
    val secondaryFont: String? = null,
    val tertiaryFont: String? = null,
    val emojiFont: String? = null,
    val guardColor: String? = null,
)
