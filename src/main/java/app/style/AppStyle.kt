/*
 * Immutable theme whose constructor fields hold nine ARGB colour ints, all opaque by default, and
 * nullable font names. Read-only aliases map many screen-side names onto those few fields, and a
 * few getters always return null.
 */
package app.style

import android.graphics.Typeface
import android.graphics.drawable.Drawable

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
) {
    // The names the screens read the theme by (colours as ARGB ints).
    val textColor get() = normalizedTextColor
    val backgroundColor get() = layoutBackgroundColor
    val background get() = layoutBackgroundColor
    val borderColor get() = borderStrokeColor
    val surface get() = borderFillColor
    val cardColor get() = borderFillColor
    /**
     * Eight aliases all read highlightColorOnBorder, so setting that one field changes the accent,
     * primary, button and progress colours together.
     */
    val chipColor get() = highlightColorOnBorder
    val accentColor get() = highlightColorOnBorder
    val primaryColor get() = highlightColorOnBorder
    val primary get() = highlightColorOnBorder
    val highlightColor get() = highlightColorOnBorder
    val buttonColor get() = highlightColorOnBorder
    val progressColor get() = highlightColorOnBorder
    val color get() = highlightColorOnBorder
    /**
     * text2Color serves as both secondaryColor and textPrimary; text4CommonColor and the font
     * fields other than mainFont have no alias.
     */
    val secondaryColor get() = text2Color
    val textPrimary get() = text2Color
    val iconColor get() = text3Color
    val onAccentColor get() = text4ColorOnLayoutBorder
    val onPrimaryColor get() = text4ColorOnLayoutBorder
    val buttonTextColor get() = text4ColorOnLayoutBorder
    /**
     * Builds a new Typeface from mainFont on every read; when mainFont is null, Typeface.create
     * gives the default family in normal style.
     */
    val typeface: Typeface get() = Typeface.create(mainFont, Typeface.NORMAL)
    val font get() = typeface
    val fontFamily get() = typeface
    // Not sent by the server: the screens fall back to their own texts and images.
    val title: String? get() = null
    /**
     * These are getters rather than constructor fields, so neither the constructor nor copy can
     * set them.
     */
    val offersLabel: String? get() = null
    val appsLabel: String? get() = null
    val logoUrl: String? get() = null
    val currencyIconUrl: String? get() = null
    val icon: Drawable? get() = null
    val currencyImage: Any? get() = null
}
