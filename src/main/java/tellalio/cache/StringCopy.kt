/*
 * Function object returning the string it is given; calling toString on a String returns that same
 * string.
 */
package tellalio.cache

internal object StringCopy: Function1<String, String> {
    override fun invoke(value: String): String = value.toString()
}
