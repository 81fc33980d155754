/*
 * Fades content in once when it enters composition. A remembered visibility flag starts false, and
 * a launched effect sets it to true. AnimatedVisibility then runs the fade-in from initialAlpha
 * over animationDuration milliseconds.
 */
package app.campaign.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

@Composable
fun FadeAnimation(
    initialAlpha: Float = 0f,
    targetAlpha: Float = 1f,
    animationDuration: Int = 300,
    content: @Composable () -> Unit
) {
    var isVisible = remember { mutableStateOf(false) }

    // The key is the remembered state object, which does not change on recomposition, so the
    // effect runs only once each time the composable enters composition.
    LaunchedEffect(isVisible) {
        isVisible.value = true
    }

    AnimatedVisibility(
        visible = isVisible.value,
        enter = fadeIn(
            animationSpec = tween(durationMillis = animationDuration),
            initialAlpha = initialAlpha // Use the provided initial alpha
        ),
        exit = fadeOut(
            animationSpec = tween(durationMillis = animationDuration),
            targetAlpha = targetAlpha // Use the provided target alpha
        )
    ) {
        content()
    }
}
