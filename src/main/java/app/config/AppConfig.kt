/*
 * Holds the settings passed in by the host; token() and authorizationHeader() both return the
 * token unchanged, and getStyle() returns the style, by default AppStyle().
 */
package app.config

import app.style.AppStyle

/**
 * The module's configuration given by the host app: the API token (also keys the local caches),
 * the host's user id and the default style.
 */
class AppConfig @JvmOverloads constructor(
    private val token: String,
    val appUserId: String,
    private val style: AppStyle = AppStyle(),
) {
    /**
     * Both token() and authorizationHeader() return this same string as given.
     */
    fun token(): String = token

    fun authorizationHeader(): String = token

    fun getStyle(): AppStyle = style
}
