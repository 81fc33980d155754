/*
 * A Java-callable wrapper over Kotlin's toMap; for duplicate keys the later pair wins, so
 * [(a,1),(a,2)] gives {a=2}.
 */
package util

object CollectionsUtils {
    @JvmStatic
    fun <K, V> toMap(pairs: List<Pair<K, V>>): Map<K, V> = pairs.toMap()
}
