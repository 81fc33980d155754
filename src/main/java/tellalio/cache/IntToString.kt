/*
 * Function object mapping an integer to its decimal string, for example 42 to "42".
 */
package tellalio.cache

internal object IntToString: Function1<Int, String> {
    override fun invoke(index: Int): String = index.toString()
}
