package app.ui.screens

// Empty composable content used by the usage access screen.
internal object UsageAccessComposables {
    /**
     * Renders nothing. Being an object property, the same lambda instance is handed out every
     * time.
     */
    val usageAccessLambda: @androidx.compose.runtime.Composable () -> Unit =
        {}
}
