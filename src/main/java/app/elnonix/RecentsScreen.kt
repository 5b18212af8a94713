/*
 * Renders the welcome screen's list of recent projects and a small Folder/Zip import menu in
 * Compose. RecentsList lays out a header with the project count and a scrollable column of
 * RecentItem rows, and draws BottomFade over the bottom edge while more rows lie below. Each
 * RecentItem checks on the IO dispatcher whether its project is missing on disk. Once that check
 * finishes, a missing project's row is dimmed, shows a warning pill, and removes the project on
 * click instead of opening it. ImportPopup shows its menu in a Popup shifted down by
 * gradientHeight plus a gap, so gradientHeight sets both the fade's height and the menu's
 * position.
 */
package app.elnonix

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.produceState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import ge.devtool.app.ui.chrome.ConductorChromeTokens
import ge.devtool.app.ui.chrome.ConductorIcons
import ge.devtool.app.ui.chrome.GlassFills
import ge.devtool.app.ui.chrome.Icon
import ge.devtool.app.ui.chrome.Pill
import ge.devtool.app.ui.chrome.PillTone
import ge.devtool.app.ui.chrome.uiId
import ge.devtool.app.ui.fonts.AppFonts
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Shared by BottomFade's height and popupOffset, so changing it also moves the import menu down or
 * up.
 */
private val gradientHeight = 28.dp

@Composable
fun RecentsList(
    list: List<RecentProject>,
    onOpen: (RecentProject) -> Unit,
    onRemove: (RecentProject) -> Unit,
) {
    Column(
        modifier = Modifier.uiId("welcome.recents").fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Section header.
        Row(
            modifier = Modifier.fillMaxWidth()
                .padding(start = 18.dp, top = 14.dp, end = 18.dp, bottom = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(
                "Recent",
                color = ConductorChromeTokens.text,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
            )
            // Shows list.size directly, so an empty list shows "0" with no rows beneath.
            Text(
                list.size.toString(),
                color = ConductorChromeTokens.textFaint,
                fontSize = 11.sp,
                fontFamily = AppFonts.mono,
            )
        }
        val scrollState = rememberScrollState()
        // weight(1f, fill = false) lets the box be as short as its rows but never taller than the
        // space left in the parent column, so a long list scrolls inside it instead of
        // overflowing.
        Box(modifier = Modifier.weight(1f, fill = false)) {
            Column(
                modifier = Modifier.verticalScroll(scrollState)
                    .padding(bottom = 8.dp),
            ) {
                for (p in list) {
                    // Each row gets lambdas that capture its own project, so RecentItem's
                    // callbacks need no argument.
                    RecentItem(p, onOpen = { onOpen(p) }, onRemove = { onRemove(p) })
                }
            }
            // Soft gradient fade at the bottom hinting that the list scrolls.
            if (scrollState.canScrollForward) {
                BottomFade(Modifier.align(Alignment.BottomCenter))
            }
        }
    }
}

@Composable
private fun BottomFade(modifier: Modifier) {
    // The gradient runs from transparent at the top to this colour at the bottom: GlassFills.card
    // when the chrome is in glass mode, otherwise bg1.
    val toColor = if (ConductorChromeTokens.isGlass) GlassFills.card else ConductorChromeTokens.bg1
    val brush = Brush.verticalGradient(listOf(Color.Transparent, toColor))
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(gradientHeight)
            .background(brush),
    )
}

/**
 * The "Folder / Zip" import menu shown in a [Popup].
 */
@Composable
fun ImportPopup(onDismiss: () -> Unit, onFolder: () -> Unit, onZip: () -> Unit) {
    // Computed outside the Popup because IntOffset takes pixels, not dp.
    val offsetY = popupOffset()
    Popup(
        alignment = Alignment.TopStart,
        offset = IntOffset(0, offsetY),
        onDismissRequest = onDismiss,
    ) {
        val shape = RoundedCornerShape(6.dp)
        Column(
            modifier = Modifier.uiId("welcome.importMenu")
                .width(160.dp)
                .clip(shape)
                .background(ConductorChromeTokens.bg2)
                .border(1.dp, ConductorChromeTokens.borderStrong, shape)
                .padding(vertical = 4.dp),
        ) {
            MenuItem("Folder…", onFolder)
            MenuItem("Zip…", onZip)
        }
    }
}

@Composable
private fun popupOffset(): Int {
    val density = LocalDensity.current
    // Offset the menu down by gradientHeight plus a 4dp gap.
    return with(density) {
        (gradientHeight + 4.dp).roundToPx()
    }
}

@Composable
private fun MenuItem(label: String, onClick: () -> Unit) {
    // remember keeps the same interaction source across recompositions, so the hover state is not
    // lost when the item redraws.
    val src = remember { MutableInteractionSource() }
    val hover by src.collectIsHoveredAsState()
    Text(
        label,
        modifier = Modifier.fillMaxWidth()
            .hoverable(src)
            .background(if (hover) ConductorChromeTokens.bg3 else Color.Transparent)
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 6.dp),
        color = ConductorChromeTokens.text,
        fontSize = 12.sp,
        maxLines = 1,
    )
}

@Composable
private fun RecentItem(
    project: RecentProject,
    onOpen: () -> Unit,
    onRemove: () -> Unit,
) {
    val src = remember { MutableInteractionSource() }
    val hover by src.collectIsHoveredAsState()
    // Whether the project is missing on disk is checked off the UI thread.
    val missing by produceState(false, project.path) {
        value = withContext(Dispatchers.IO) { DisplayFormatter.isPathMissing(project) }
    }

    Row(
        modifier = Modifier.fillMaxWidth()
            .hoverable(src)
            .clickable { if (missing) onRemove() else onOpen() }
            .alpha(if (missing) 0.6f else 1f)
            .padding(horizontal = 18.dp, vertical = 7.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Icon(ConductorIcons.folder, null, 12.dp, ConductorChromeTokens.textDim)
        Row(
            modifier = Modifier.weight(1f),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(
                project.name,
                color = ConductorChromeTokens.text,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
            )
            // A project with a null path gets no path line. Its remove tooltip also reads "Delete
            // project" instead of "Remove project".
            project.path?.let { p ->
                Text(
                    DisplayFormatter.shortenHomePath(p),
                    color = ConductorChromeTokens.textFaint,
                    fontSize = 10.5.sp,
                    fontFamily = AppFonts.mono,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
        }
        // Placed before the timestamp, so only missing rows are wider by the pill.
        if (missing) Pill("Missing", PillTone.Warn)
        Text(
            DisplayFormatter.formatRelative(project.lastOpened),
            color = ConductorChromeTokens.textFaint,
            fontSize = 10.5.sp,
            fontFamily = AppFonts.mono,
        )
        // Remove button while hovered, a chevron otherwise.
        if (hover) {
            // Only the tooltip text depends on whether a path exists; both cases call the same
            // onRemove.
            val removeTip = if (project.path != null) "Remove project" else "Delete project"
            TooltipIconButton(
                ConductorIcons.close,
                removeTip,
                ActionStyle.Destructive,
                onRemove,
                iconSize = 12.dp,
            )
        } else {
            // A fixed 28dp box holds the chevron when the row is not hovered.
            Box(modifier = Modifier.size(28.dp), contentAlignment = Alignment.Center) {
                Icon(ConductorIcons.chevron, null, 10.dp, ConductorChromeTokens.textFaint)
            }
        }
    }
}
