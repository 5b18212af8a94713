package app.elnonix

import androidx.compose.runtime.Stable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import java.io.File

/**
 * What is typed into the "New project" dialog: the project name and where it goes.
 */
@Stable
class ProjectDraft(
    /** The folder new projects go in by default. */
    private val root: File,
    /** Asked about the trimmed name; a name it answers true for is taken and blocks submitting. */
    private val isTaken: (String) -> Boolean,
    private val home: String = System.getProperty("user.home"),
) {
    /** The project name exactly as typed. */
    var name by mutableStateOf("")
        /**
         * Only onNameChange, onPathChange and onFolderPicked change the name.
         */
        private set

    /**
     * Whether the user typed a non-blank name. While not, edits to the location name the project
     * after its folder.
     */
    private var edited by mutableStateOf(false)

    /**
     * The location exactly as typed; null means the location follows the project name (the
     * suggested folder).
     */
    private var typedPath by mutableStateOf<String?>(null)

    /** Whether the trimmed name is non-empty and [isTaken] answers true for it; such a name can't be submitted. */
    val isNameTaken by derivedStateOf { trimmedName.isNotEmpty() && isTaken(trimmedName) }

    /** The name with surrounding whitespace removed. */
    val trimmedName: String
        get() = name.trim()

    /**
     * The folder the project folder would use: an untyped location is the folder [ProjectCheck]
     * suggests in [root] for the project name (or "project"); a typed location is the resolved
     * typed path itself.
     */
    val resolvedFolder by derivedStateOf {
        // A typed path wins even when blank; an empty typed path resolves to a relative file and
        // shows "Use a full path."
        typedPath?.let(::resolvePath) ?: ProjectCheck.suggestedFolder(root, trimmedName.ifEmpty { "project" })
    }

    /** The location shown in the input: the typed path verbatim, else the shortened suggested folder. */
    val locationText: String
        get() = typedPath
            ?: if (trimmedName.isEmpty()) "${shortenPath(root)}${File.separator}" else shortenPath(resolvedFolder)

    /** A hint when the resolved folder can't be used, else null. */
    val error: String?
        get() = when {
            // Checked first, so a relative path never reaches the root comparison.
            !resolvedFolder.isAbsolute -> "Use a full path."
            // The root itself is refused: the project needs its own folder inside it.
            resolvedFolder == normalize(root) -> "Add a folder name."
            else -> null
        }

    /** Edits the name from the name field. */
    fun onNameChange(value: String) {
        name = value
        // Clearing the name to blank hands control back to the path field, which then renames from
        // the folder again.
        edited = value.isNotBlank()
    }

    /** Edits the location from the path field; adopts the folder name while the name is untouched. */
    fun onPathChange(value: String) {
        typedPath = value
        // Example: home /u, typing "~/work/demo" while unedited sets name to "demo".
        if (!edited) name = nameFrom(resolvePath(value))
    }

    /** Applies a picked folder. */
    fun onFolderPicked(folder: File) {
        // Picking the root itself reverts to the suggested folder rather than typing the root as a
        // path.
        if (normalize(folder) == normalize(root)) {
            typedPath = null
            if (!edited) name = ""
        } else {
            // Goes through onPathChange so a picked folder also renames an unedited project.
            onPathChange(shortenPath(folder))
        }
    }

    /** Whether the current name and location could be submitted for the given [status]. */
    fun canSubmit(status: ProjectCheck.CheckStatus): Boolean =
        trimmedName.isNotEmpty() && !isNameTaken && error == null && status == ProjectCheck.CheckStatus.Valid

    /**
     * Whether [check] was made for the folder this draft currently points at and lets the draft be
     * submitted.
     */
    fun isCheckFor(check: LocationCheck?): Boolean =
        check != null && check.location == resolvedFolder && canSubmit(check.result)

    // The folder's name, unless the folder is relative, the home folder or the root.
    private fun nameFrom(folder: File): String =
        if (folder.isAbsolute && folder != normalize(File(home)) && folder != normalize(root)) folder.name else ""

    /** Resolves a typed path — expands `~` and tidies the spelling; relative stays relative (flagged with an error). */
    private fun resolvePath(raw: String): File {
        val trimmed = raw.trim()
        val expanded = when {
            trimmed == "~" -> home
            // Only a leading "~" is expanded; "~user/x" and "a/~/b" stay literal. Example: home
            // /u, "~/p" gives /u/p.
            trimmed.startsWith("~/") || trimmed.startsWith("~${File.separator}") -> home + trimmed.substring(1)
            else -> trimmed
        }
        // normalize only folds "." and ".." in the spelling; symlinks and existence are not
        // checked.
        return normalize(File(expanded))
    }

    /** Prints the path with the home folder shortened to `~`. */
    fun shortenPath(folder: File): String {
        val path = folder.absolutePath
        // The separator check keeps /u/other from matching home /u; /u itself becomes "~".
        if (path != home && !path.startsWith(home + File.separator)) return path
        return "~" + path.removePrefix(home)
    }

    /** Tidies the spelling without touching the file system; keeps [folder] as is if that fails. */
    private fun normalize(folder: File): File = runCatching { folder.toPath().normalize().toFile() }.getOrDefault(folder)
}
