/*
 * Shows a promotion in the shared notification dialog.
 */
package dialogs

import androidx.compose.runtime.Composable
import app.promotion.model.BannerItem
import app.promotion.model.PromotionItem
import app.style.AppStyle
import ui.banner.NotificationDialog

/** The promotion's banner in the same dialog as an inbox banner; its button just closes it. */
@Composable
fun PromotionDialog(style: AppStyle, promotionItem: PromotionItem?, visible: Boolean, onDismiss: () -> Unit) {
    // With no promotion or no banner nothing is emitted, even when visible is true, so onDismiss
    // cannot be called.
    val banner = promotionItem?.banner ?: return
    NotificationDialog(
        style = style,
        item = BannerItem(banner.title, banner.description, banner.ctaText, banner.bannerImageUrl),
        visible = visible,
        onClose = onDismiss,
        onClick = {},
    )
}
