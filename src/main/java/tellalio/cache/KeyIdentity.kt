/*
 * Function object returning the given key string unchanged.
 */
package tellalio.cache

internal object KeyIdentity: Function1<String, String> {
    override fun invoke(key: String): String = key
}
