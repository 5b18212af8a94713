/*
 * Renders a modal "New project" form that collects a name and a folder and hands them to callbacks
 * to create or open a project. A remembered ProjectDraft holds the typed text and its own
 * validation. A background check of the resolved folder runs on the IO dispatcher. The dialog
 * matches each check result to the folder it was made for, merges it with the draft's errors into
 * one message row, and gates both the Enter key and the Create button on that check through
 * submitProject. Field and RowError give the form's rows a shared padding and background.
 */
package app.elnonix

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import ge.devtool.app.storage.AppPaths
import ge.devtool.app.ui.chrome.ChromeTooltip
import ge.devtool.app.ui.chrome.ConductorChromeTokens
import ge.devtool.app.ui.chrome.ConductorIcons
import ge.devtool.app.ui.chrome.GhostActionButton
import ge.devtool.app.ui.chrome.HDivider
import ge.devtool.app.ui.chrome.PrimaryActionButton
import ge.devtool.app.ui.chrome.ConductorIconButton
import ge.devtool.app.ui.chrome.TextInput
import ge.devtool.app.ui.chrome.swallowTaps
import ge.devtool.app.ui.chrome.uiId
import ge.devtool.app.ui.fonts.AppFonts
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * One shape is shared by the card's clip and border and by both text inputs, so all their corners
 * match.
 */
private val cornerShape = RoundedCornerShape(6.dp)

@Composable
fun ProjectDialog(
    isNameTaken: (String) -> Boolean,
    onSubmit: (name: String, folder: File) -> Unit,
    onOpen: (File) -> Unit,
    onDismiss: () -> Unit,
) {
    // Created once for the dialog's lifetime because remember has no keys. The isNameTaken lambda
    // passed on the first composition is the one the draft keeps.
    val draft = remember { ProjectDraft(AppPaths.defaultProjectsDir(), isNameTaken) }
    // Re-check whenever the resolved folder changes. Each result carries the
    // folder it checked, and only a result for the current folder is used.
    val location = draft.resolvedFolder
    // Keying produceState on location cancels the running check and starts a new one whenever the
    // folder changes. The old value stays in the state until the new result arrives, which is why
    // each result is tagged with its folder.
    val checkState = produceState<LocationCheck?>(initialValue = null, location) {
        val check = withContext(Dispatchers.IO) { ProjectCheck.checkLocation(location) }
        value = LocationCheck(location, check)
    }
    // A stale result is dropped here. Example: the user types "/a", then "/b". While "/b" is
    // checked, the state still holds the result for "/a", so live is null.
    val live = checkState.value?.takeIf { it.location == location }
    // While no result for the current folder exists, the status counts as Valid, so no folder
    // error is shown during a pending check.
    val check = live?.result ?: ProjectCheck.CheckStatus.Valid
    // Passes the possibly null live check, so whether a pending check allows creating is decided
    // by ProjectDraft.isCheckFor.
    val canSubmit = draft.isCheckFor(live)

    // Hands over the State object rather than its value, so a submit triggered later reads
    // whichever check has arrived by then.
    fun submit() = submitProject(draft, onSubmit, location, checkState)

    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
        ),
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.35f))
                .pointerInput(Unit) { detectTapGestures(onTap = { onDismiss() }) },
            contentAlignment = Alignment.TopCenter,
        ) {
            Column(
                modifier = Modifier
                    .padding(top = 140.dp)
                    .uiId("welcome.newProject")
                    .width(460.dp)
                    .clip(cornerShape)
                    .background(ConductorChromeTokens.bg1)
                    .border(1.dp, ConductorChromeTokens.borderStrong, cornerShape)
                    .swallowTaps()
                    .onPreviewKeyEvent { event ->
                        if (event.type == KeyEventType.KeyDown && event.key == Key.Escape) {
                            onDismiss(); true
                        } else false
                    },
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(ConductorChromeTokens.bg2)
                        .padding(horizontal = 12.dp, vertical = 7.dp),
                ) {
                    Text(
                        "New project",
                        color = ConductorChromeTokens.text,
                        fontSize = 11.5.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
                HDivider()

                // Only the first field gets extra top space, to separate it from the header
                // divider.
                Field("Name", Modifier.padding(top = 12.dp)) {
                    TextInput(
                        value = draft.name,
                        onValueChange = draft::onNameChange,
                        modifier = Modifier.fillMaxWidth(),
                        placeholder = "My app",
                        isError = draft.isNameTaken,
                        onEnter = ::submit,
                        autoFocus = true,
                        label = "Project name",
                        shape = cornerShape,
                    )
                }
                Field("Location") {
                    TextInput(
                        value = draft.locationText,
                        onValueChange = draft::onPathChange,
                        modifier = Modifier.fillMaxWidth(),
                        singleLine = true,
                        isError = (draft.error ?: when (check) {
                            ProjectCheck.CheckStatus.AlreadyElnoNix -> "Already a Dev Scenario project."
                            ProjectCheck.CheckStatus.NotEmpty -> "Folder isn't empty."
                            ProjectCheck.CheckStatus.IsFile -> "That's a file, not a folder."
                            else -> null
                        }) != null,
                        onEnter = ::submit,
                        label = "Location",
                        shape = cornerShape,
                        trailingIcon = {
                            ChromeTooltip(text = "Choose folder") {
                                ConductorIconButton(
                                    icon = ConductorIcons.folder,
                                    contentDescription = "Choose folder",
                                    onClick = {
                                        pickFolder("Project location", draft.resolvedFolder)
                                            ?.let(draft::onFolderPicked)
                                    },
                                )
                            }
                        },
                    )
                }

                val errors = validationMessage(draft, check)

                if (errors != null) {
                    RowError(errors) {
                        // The "Open it" link depends only on the folder check. It appears whenever
                        // the folder is already a project, even if the row's text is the draft's
                        // own error.
                        if (check == ProjectCheck.CheckStatus.AlreadyElnoNix) {
                            Text(
                                "Open it",
                                color = ConductorChromeTokens.indigo,
                                fontSize = 11.sp,
                                fontWeight = FontWeight.SemiBold,
                                modifier = Modifier.clickable { onOpen(draft.resolvedFolder) },
                            )
                        }
                    }
                }
                // The name-taken message has its own row, so it can show together with a location
                // error.
                if (draft.isNameTaken) RowError("A project with this name already exists.")

                HDivider()
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(ConductorChromeTokens.bg2)
                        .padding(horizontal = 12.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    Text(
                        "adds a 'main' module",
                        modifier = Modifier.weight(1f),
                        color = ConductorChromeTokens.textFaint,
                        fontSize = 10.5.sp,
                        fontFamily = AppFonts.mono,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    GhostActionButton("Cancel", onClick = onDismiss)
                    // The button's enabled state and submitProject both check the same condition.
                    // Enter in either input goes through submitProject too, so it can't bypass the
                    // check.
                    PrimaryActionButton("Create", enabled = canSubmit, onClick = ::submit)
                }
            }
        }
    }
}

/**
 * Submits [draft] as a project in [file] when [state] holds a check for that folder that allows it.
 */
fun submitProject(
    draft: ProjectDraft,
    onSubmit: (name: String, folder: File) -> Unit,
    file: File,
    state: State<LocationCheck?>,
) {
    // Reads state.value at call time. If the result doesn't allow submitting, nothing happens,
    // with no message. The name is trimmed before it is passed on.
    if (draft.isCheckFor(state.value)) onSubmit(draft.trimmedName, file)
}

/** A labelled input block of the form. */
@Composable
private fun Field(label: String, modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(ConductorChromeTokens.bg1)
            .padding(start = 12.dp, end = 12.dp, bottom = 10.dp),
        verticalArrangement = Arrangement.spacedBy(5.dp),
    ) {
        Text(label, color = ConductorChromeTokens.textDim, fontSize = 11.sp, maxLines = 1)
        // The caller's input goes below the label, 5dp apart, inside the shared 12dp side padding.
        content()
    }
}

/** One error row beneath the inputs. A trailing action (the "Open it" link for
 *  an existing project) sits at the row's right edge, after the message. */
@Composable
private fun RowError(message: String, trailing: @Composable () -> Unit = {}) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(ConductorChromeTokens.bg1)
            .padding(start = 12.dp, end = 12.dp, bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Text(
            message,
            modifier = Modifier.weight(1f, fill = false),
            color = ConductorChromeTokens.fail,
            fontSize = 11.sp,
            fontFamily = AppFonts.mono,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        trailing()
    }
}

/**
 * The draft's error takes precedence over the folder check. For example, a draft error plus a
 * NotEmpty status shows the draft's text. Valid and any status not listed give null, which hides
 * the row.
 */
private fun validationMessage(draft: ProjectDraft, check: ProjectCheck.CheckStatus): String? =
    draft.error ?: when (check) {
        ProjectCheck.CheckStatus.AlreadyElnoNix -> "Already a Dev Scenario project."
        ProjectCheck.CheckStatus.NotEmpty -> "Folder isn't empty."
        ProjectCheck.CheckStatus.IsFile -> "That's a file, not a folder."
        else -> null
    }
