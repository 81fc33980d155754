package app.util

import app.scope.ScopeConfig

/** A list of scopes. */
class ScopeCollection : ArrayList<ScopeConfig>()
