/*
 * Starts one window and swaps its content on AppState.current: with no open project it shows the
 * welcome list, and with one it shows a bar naming the project and its folder below. Every user
 * action is handed to AppState as a lambda or method reference, and AppState's Compose state then
 * recomposes App, so the screens keep no project list of their own. The new-project dialog is
 * drawn after either screen whenever creating is set, so it can be raised from the welcome list or
 * from the switcher.
 */
package ge.devtool.app

import androidx.compose.foundation.clickable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import app.elnonix.Project
import app.elnonix.ProjectDialog
import app.elnonix.WelcomeScreen
import app.elnonix.pickImportFolder
import app.elnonix.pickZipFile
import app.elnonix.ProjectSwitcher
import ge.devtool.app.storage.RecentsStore
import ge.devtool.app.ui.chrome.ConductorChromeTokens
import ge.devtool.app.ui.chrome.HDivider
import ge.devtool.app.ui.chrome.glassFill
import ge.devtool.app.ui.chrome.uiId
import ge.devtool.app.ui.fonts.AppFonts

/** Opens the app's window. */
fun main() = application {
    // remember builds one AppState, and so reads the recents file once, for the life of the
    // application; RecentsStore() uses its default file under user.home.
    val state = remember { AppState(RecentsStore()) }
    Window(onCloseRequest = ::exitApplication, title = "Dev Scenario") {
        App(state)
    }
}

/** The window's content: the welcome screen or the open project, and the new-project dialog. */
@Composable
fun App(state: AppState) {
    // Copied to a local because state.current is a delegated property, which Kotlin can't
    // smart-cast; the local lets ProjectScreen take it as non-null.
    val current = state.current
    if (current == null) {
        // A null from either picker leaves the state untouched.
        WelcomeScreen(
            projects = state.projects,
            onNewProject = { state.creating = true },
            onOpenProject = state::open,
            onImportFile = { pickZipFile()?.let(state::importZip) },
            onImportFolder = { pickImportFolder()?.let(state::openFolder) },
            onRemoveProject = state::remove,
            modifier = Modifier,
        )
    } else {
        ProjectScreen(state, current)
    }
    // Outside the if/else, so the dialog lies over whichever screen is up. A successful create
    // goes through open, which clears creating; if create fails, creating stays set and the dialog
    // stays up.
    if (state.creating) {
        ProjectDialog(
            isNameTaken = state::isNameTaken,
            onSubmit = state::create,
            onOpen = state::openFolder,
            onDismiss = { state.creating = false },
        )
    }
}

/** The open project: a bar with its name that opens the switcher, and its folder below. */
@Composable
private fun ProjectScreen(state: AppState, project: Project) {
    // Held by this screen alone, so it resets when current turns null and ProjectScreen leaves the
    // composition.
    var switcherOpen by remember { mutableStateOf(false) }
    Column(Modifier.fillMaxSize().glassFill()) {
        // The switcher is the Box's later child, so it is drawn over the bar.
        Box {
            // The tag is how AppTest finds and clicks the bar.
            Box(
                modifier = Modifier
                    .uiId("shell.projectBar")
                    .fillMaxWidth()
                    .height(ConductorChromeTokens.barHeight)
                    .background(ConductorChromeTokens.bg1)
                    .clickable { switcherOpen = true }
                    .padding(horizontal = 12.dp),
                contentAlignment = Alignment.CenterStart,
            ) {
                Text(project.name, color = ConductorChromeTokens.text, fontSize = 12.sp, fontWeight = FontWeight.Medium)
            }
            if (switcherOpen) {
                ProjectSwitcher(
                    projects = state.projects,
                    selected = project.name,
                    onDismiss = { switcherOpen = false },
                    onSelect = state::open,
                    onNewProject = { state.creating = true },
                    onWelcome = state::showWelcome,
                )
            }
        }
        HDivider()
        // A project with a null path shows an empty line here.
        Text(
            project.path.orEmpty(),
            modifier = Modifier.padding(12.dp),
            color = ConductorChromeTokens.textDim,
            fontSize = 11.sp,
            fontFamily = AppFonts.mono,
        )
    }
}
