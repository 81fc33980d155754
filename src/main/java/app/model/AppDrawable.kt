/*
 * Maps the names used by the offerwall screens to drawable resource ids, so code refers to images
 * by member rather than by resource name.
 */
package app.model

import com.peldavex.skapp.R

/** The images the offerwall screens name by member. */
object AppDrawable {
    /**
     * Each value is an Int resource id, to be passed where a drawable id is expected.
     */
    val completeIcon = R.drawable.apt_ic_complete
    val timeIcon = R.drawable.apt_ic_time
    val currencyIcon = R.drawable.apt_ic_currency
    val countdownBackground = R.drawable.apt_countdown_background
    val offers_fallback = R.drawable.apt_offers_fallback
    val vpn_fallback = R.drawable.apt_vpn_fallback
    val check = R.drawable.apt_ic_check
    val collapse = R.drawable.apt_ic_collapse
    val expand = R.drawable.apt_ic_expand
    /**
     * ic_collapse and ic_expand hold the same ids as collapse and expand.
     */
    val ic_collapse = R.drawable.apt_ic_collapse
    val ic_expand = R.drawable.apt_ic_expand
    val itemArrow = R.drawable.apt_ic_item_arrow
}
