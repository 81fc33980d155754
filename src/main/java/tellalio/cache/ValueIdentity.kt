/*
 * Function object returning the given value string unchanged.
 */
package tellalio.cache

internal object ValueIdentity: Function1<String, String> {
    override fun invoke(value: String): String = value
}
