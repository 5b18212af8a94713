package app.elnonix

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import ge.devtool.app.ui.chrome.ChromeTooltip
import ge.devtool.app.ui.chrome.ConductorChromeTokens
import ge.devtool.app.ui.chrome.Icon

/** How an icon action is coloured. */
enum class ActionStyle { Destructive }

/** An icon button in a 28dp box, with [tip] as its tooltip and its accessible name. */
@Composable
fun TooltipIconButton(
    icon: ImageBitmap,
    tip: String,
    style: ActionStyle,
    onClick: () -> Unit,
    iconSize: Dp,
) {
    // This when has no else, so a new ActionStyle won't compile until it is given a tint.
    val tint = when (style) {
        ActionStyle.Destructive -> ConductorChromeTokens.fail
    }
    ChromeTooltip(text = tip) {
        // The fixed 28dp box, not the icon, is the click target, so a small iconSize keeps the
        // full hit area.
        Box(
            modifier = Modifier.size(28.dp).clickable(onClick = onClick),
            contentAlignment = Alignment.Center,
        ) {
            Icon(icon, tip, iconSize, tint)
        }
    }
}
