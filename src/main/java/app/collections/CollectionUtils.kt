package app.collections

import app.scope.ScopeConfig
import app.util.ScopeCollection

object CollectionUtils {
    // Adds the elements to the existing collection, reusing it when it is already a LinkedHashSet
    fun <T> mergeCollections(
        existing: Collection<T>?,
        collection: Collection<T>
    ): Collection<T>? {
        // An empty addition returns existing untouched, even when it is null.
        if (collection.isEmpty()) return existing
        // Returns the caller's collection itself, not a copy, so a later merge mutates it if it is
        // a LinkedHashSet.
        if (existing == null) return collection

        // A LinkedHashSet keeps insertion order and drops duplicates
        return (existing as? LinkedHashSet<T>)?.apply { addAll(collection) }
            ?: LinkedHashSet<T>(existing).apply { addAll(collection) }
    }


    // Collects the non-null scopes, skipping the empty placeholder scope
    fun collectActiveScopes(scopes: Iterable<ScopeConfig?>): ScopeCollection {
        val result = ScopeCollection()
        for (scope in scopes) {
            // The placeholder is matched by identity, not equality.
            if (scope == null || scope === ScopeConfig.Empty) continue
            result.add(scope)
        }
        return result
    }
}
