/*
 * Marker interface for scopes, with Empty as its single stateless instance.
 */
package app.scope

/** A scope; [Empty] is the placeholder scope that holds nothing. */
interface ScopeConfig {
    object Empty : ScopeConfig
}
