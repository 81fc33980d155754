/*
 * Supplies the fixed file name used as the lazy fileName of LocalizationStore.
 */
package tellalio.cache

internal object LocalizationNameProvider: Function0<String> {
    override fun invoke(): String {
        return "apt-localization"
    }
}
