/*
 * Shows a focusable popup that lists projects newest-first by lastOpened, with a header count, a
 * scrolling list and two footer buttons. ProjectSwitcher sorts the list once per composition and
 * draws each entry through ProjectRow, whose click goes through selectProject. The footer buttons
 * are ActionButton boxes whose clicks go through chainActions. The popup holds no selection state
 * of its own: the highlighted row comes from the selected argument, and every action calls
 * onDismiss so the caller can remove the popup.
 */
package app.elnonix

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import ge.devtool.app.ui.chrome.ConductorChromeTokens
import ge.devtool.app.ui.chrome.ConductorIcons
import ge.devtool.app.ui.chrome.HDivider
import ge.devtool.app.ui.chrome.Icon
import ge.devtool.app.ui.chrome.uiId
import ge.devtool.app.ui.fonts.AppFonts

/**
 * Project switcher popup. Projects sorted by most recent first, a check on the
 * active row, plus footer actions (New project / Welcome).
 */
@Composable
fun ProjectSwitcher(
    projects: List<Project>,
    selected: String?,
    onDismiss: () -> Unit,
    onSelect: (Project) -> Unit,
    onNewProject: () -> Unit,
    onWelcome: () -> Unit,
) {
    // sortedByDescending returns a new list and is stable, so projects with equal lastOpened keep
    // their input order; for example, inputs A(5), B(9), C(5) render as B, A, C.
    val sorted = projects.sortedByDescending { it.lastOpened }

    // With focusable set to true, the popup takes key input, and an outside click or back press
    // reaches onDismissRequest, which here is onDismiss.
    Popup(
        offset = IntOffset.Zero,
        onDismissRequest = onDismiss,
        properties = PopupProperties(focusable = true),
    ) {
        Column(
            Modifier
                .uiId("shell.projectSwitcher")
                .width(280.dp)
                .clip(RoundedCornerShape(6.dp))
                .background(ConductorChromeTokens.bg2)
                .border(1.dp, ConductorChromeTokens.borderStrong, RoundedCornerShape(6.dp)),
        ) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .background(ConductorChromeTokens.bg2)
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    "PROJECTS",
                    color = ConductorChromeTokens.textDim,
                    fontSize = 10.5.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 0.7.sp,
                    modifier = Modifier.weight(1f),
                )
                // Counts the unsorted input, which still matches the number of rows because
                // sorting neither adds nor drops entries.
                Text(
                    projects.size.toString(),
                    color = ConductorChromeTokens.textFaint,
                    fontSize = 10.5.sp,
                    fontFamily = AppFonts.mono,
                )
            }

            HDivider()

            // The list grows with its rows up to 320dp and then scrolls inside that height; the
            // scroll position is remembered only while the popup stays composed.
            Column(
                Modifier
                    .heightIn(max = 320.dp)
                    .verticalScroll(rememberScrollState()),
            ) {
                // With no projects the placeholder shows and the forEach below draws nothing, so
                // the header (showing 0) and the footer buttons still appear.
                if (sorted.isEmpty()) {
                    Box(
                        Modifier.fillMaxWidth().padding(20.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            "No projects yet",
                            color = ConductorChromeTokens.textMuted,
                            fontSize = 12.sp,
                        )
                    }
                }
                // Active is matched by name, so two projects sharing a name would both show the
                // check; a null selected marks no row.
                sorted.forEach { p ->
                    val isActive = p.name == selected
                    // Row clicks go through selectProject, so the caller receives the chosen
                    // project before the dismiss callback runs.
                    ProjectRow(p, isActive) { selectProject(onSelect, p, onDismiss) }
                }
            }

            HDivider()

            Row(
                Modifier
                    .fillMaxWidth()
                    .background(ConductorChromeTokens.bg1)
                    .padding(8.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // Both footer buttons split the row width equally through weight(1f), with 6dp
                // between them.
                ActionButton(
                    "+ New project",
                    Modifier.weight(1f),
                ) {
                    // Unlike row selection, this dismisses the popup before the footer action
                    // runs.
                    chainActions(onDismiss, onNewProject)
                }
                ActionButton(
                    "Welcome",
                    Modifier.weight(1f),
                ) {
                    chainActions(onDismiss, onWelcome)
                }
            }
        }
    }
}

@Composable
private fun ActionButton(label: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
    Box(
        modifier
            .height(26.dp)
            .clip(RoundedCornerShape(4.dp))
            .background(ConductorChromeTokens.bg2)
            .border(1.dp, ConductorChromeTokens.border, RoundedCornerShape(4.dp))
            .clickable { onClick() },
        contentAlignment = Alignment.Center,
    ) {
        Text(label, color = ConductorChromeTokens.text, fontSize = 11.sp)
    }
}

@Composable
private fun ProjectRow(p: Project, active: Boolean, onClick: () -> Unit) {
    // clickable comes before padding, so the whole padded row is the click target, and the active
    // tint from background covers that same area.
    Row(
        Modifier
            .fillMaxWidth()
            .background(if (active) ConductorChromeTokens.bg3 else ConductorChromeTokens.bg2)
            .clickable { onClick() }
            .padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(ConductorIcons.folder, null, 12.dp, ConductorChromeTokens.textDim)
        Text(
            p.name,
            color = if (active) ConductorChromeTokens.text else ConductorChromeTokens.textDim,
            fontSize = 12.sp,
            fontWeight = if (active) FontWeight.SemiBold else FontWeight.Normal,
            modifier = Modifier.weight(1f),
        )
        // Only the active row gets the trailing check; the weighted name text fills the space
        // before it, so the check stays at the right edge.
        if (active) {
            Icon(ConductorIcons.check, null, 11.dp, ConductorChromeTokens.indigo)
        }
    }
}

/**
 * Calls onSelect and then onDismiss, in that order; if onSelect throws, onDismiss is not reached.
 */
private fun selectProject(onSelect: (Project) -> Unit, project: Project, onDismiss: () -> Unit) {
    onSelect(project)
    onDismiss()
}

/**
 * Runs first and then second synchronously; both footer buttons pass onDismiss as first.
 */
private fun chainActions(first: () -> Unit, second: () -> Unit) {
    first()
    second()
}
