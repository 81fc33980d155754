package app.ui.viewmodels

/**
 * Default for LocalLocalization, so reading it outside a provider yields null instead of an
 * error.
 */
object DefaultNullProvider : () -> com.fentavio.tellalio.data.entity.AppLocalization? {
    override fun invoke(): com.fentavio.tellalio.data.entity.AppLocalization? { return null }
}
