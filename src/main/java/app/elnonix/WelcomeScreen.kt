package app.elnonix

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ge.devtool.app.model.APP_VERSION
import ge.devtool.app.ui.chrome.AppIcon
import ge.devtool.app.ui.chrome.ConductorChromeTokens
import ge.devtool.app.ui.chrome.ConfirmDialog
import ge.devtool.app.ui.chrome.HDivider
import ge.devtool.app.ui.chrome.InsetCard
import ge.devtool.app.ui.chrome.InsetCards
import ge.devtool.app.ui.chrome.Pill
import ge.devtool.app.ui.chrome.PillTone
import ge.devtool.app.ui.chrome.glassFill
import ge.devtool.app.ui.chrome.uiId

// Width cap of the project list card; the column centers it when the window
// is wider.
private val LIST_MAX_WIDTH = 760.dp

// Vertical gap between the sections stacked in the central column.
private val LIST_SPACING = 32.dp

/**
 * Welcome screen: header, the dev-scenario panel and, when [projects] is not
 * empty, the recent-projects list. Removing a project asks for confirmation
 * first. [modifier] is applied to the header bar.
 */
@Composable
fun WelcomeScreen(
    projects: List<RecentProject>,
    onNewProject: () -> Unit,
    onOpenProject: (RecentProject) -> Unit,
    onImportFile: () -> Unit,
    onImportFolder: () -> Unit,
    onRemoveProject: (RecentProject) -> Unit,
    modifier: Modifier,
) {
    // Pending project removal — null while no confirmation is up.
    var deleteCandidate by remember { mutableStateOf<RecentProject?>(null) }

    // Fills the window.
    Column(
        modifier = Modifier
            .uiId("welcome.screen")
            .fillMaxSize()
            .glassFill(),
    ) {
        // Header and divider keep their natural height; only the Box below takes the weight.
        WelcomeHeader(modifier)
        HDivider()
        // contentAlignment has no visible effect here because both children fill the Box. The
        // starfield comes first, so it draws beneath the column.
        Box(
            // Panel and project list fill the remaining height.
            modifier = Modifier.weight(1f).fillMaxWidth(),
            contentAlignment = Alignment.TopStart,
        ) {
            // Starfield backdrop only when the glass theme is off.
            if (!ConductorChromeTokens.isGlass) {
                // matchParentSize keeps the backdrop from affecting the Box's measured size, so
                // the content column alone decides the layout.
                Starfield(Modifier.matchParentSize())
            }
            // Panel and list are stacked and centered in the remaining space.
            Column(
                modifier = Modifier.fillMaxSize().padding(InsetCards.gap),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(LIST_SPACING, Alignment.CenterVertically),
            ) {
                // The panel is always shown, even with no recent projects, so new and import stay
                // reachable.
                ElnoNixPanel(
                    onNewProject = onNewProject,
                    onImportFile = onImportFile,
                    onImportFolder = onImportFolder,
                )
                // With an empty list the panel is the only child and is centered on its own.
                if (projects.isNotEmpty()) {
                    // weight(1f, fill = false) lets the card shrink to fit and scroll when the
                    // list is long, but it never grows beyond its content, so short lists stay
                    // vertically centered with the panel.
                    InsetCard(
                        modifier = Modifier
                            .weight(1f, fill = false)
                            .widthIn(max = LIST_MAX_WIDTH)
                            .fillMaxWidth(),
                    ) {
                        // Sorted, most recently opened first.
                        val sorted = projects.sortedByDescending { it.lastOpened }
                        // The trash action only records the candidate; nothing is removed until
                        // the dialog confirms.
                        RecentsList(sorted, onOpenProject) { deleteCandidate = it }
                    }
                }
            }
        }
    }

    // Drawn after the Column so the dialog sits outside the layout; it shows while deleteCandidate
    // is set, and both outcomes clear it so it closes once.
    deleteCandidate?.let { project ->
        DeleteProjectDialog(
            project = project,
            onDismiss = { deleteCandidate = null },
            onConfirm = {
                onRemoveProject(project)
                deleteCandidate = null
            },
        )
    }
}

/**
 * Confirmation before a project leaves the list: projects with a folder are
 * only removed from the list, others are deleted permanently.
 */
@Composable
private fun DeleteProjectDialog(
    project: RecentProject,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    // Read into a local once so the null check and the message use the same value; a non-null
    // folder decides remove-from-list wording rather than permanent delete.
    val folderPath = project.path
    // The dialog is marked destructive in both cases, even when only the list entry goes away.
    ConfirmDialog(
        title = if (folderPath != null) "Remove project?" else "Delete project?",
        message = if (folderPath != null) {
            "\"${project.name}\" is removed from this list. Its folder stays on disk: $folderPath"
        } else {
            "\"${project.name}\" and all its modules, units, scenarios, and chains will be removed permanently. This can't be undone."
        },
        confirmLabel = if (folderPath != null) "Remove" else "Delete",
        dismissLabel = "Cancel",
        onConfirm = onConfirm,
        onDismiss = onDismiss,
        destructive = true,
        modifier = Modifier.uiId("welcome.deleteProject"),
    )
}

/**
 * Header bar: app icon, wordmark and version [Pill].
 */
@Composable
private fun WelcomeHeader(modifier: Modifier) {
    // The caller's modifier comes after the size and background but before the padding, so it
    // applies to the full bar rather than the inset content.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(ConductorChromeTokens.barHeight)
            .background(ConductorChromeTokens.bg1)
            .then(modifier)
            // Start padding adds the icon gap to the 12dp edge inset.
            .padding(start = 12.dp + ConductorChromeTokens.iconGap, end = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        AppIcon()
        Text(
            "Dev Scenario",
            color = ConductorChromeTokens.text,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium,
            letterSpacing = 0.5.sp,
        )
        // The version text is prefixed with "v", so APP_VERSION must hold only the bare number.
        Pill("v" + APP_VERSION, PillTone.Neutral)
    }
}
