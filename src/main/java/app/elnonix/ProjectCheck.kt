package app.elnonix

import java.io.File

/** Tells whether a folder can take a new project, and where one goes by default. */
object ProjectCheck {
    /** The file whose presence makes a folder a project folder; it holds the project's name. */
    const val MARKER_FILE = ".elnonix"

    /** What [checkLocation] finds at a location; only [Valid] can take a new project. */
    enum class CheckStatus { Valid, AlreadyElnoNix, NotEmpty, IsFile }

    /** Checks [location] on the file system as it is now; a missing or empty folder is [CheckStatus.Valid]. */
    fun checkLocation(location: File): CheckStatus = when {
        // The marker is checked first, so a project folder reports AlreadyElnoNix even though it
        // is also not empty.
        File(location, MARKER_FILE).isFile -> CheckStatus.AlreadyElnoNix
        // This is checked before list(), which returns null for a plain file.
        location.isFile -> CheckStatus.IsFile
        // list() is null for a missing folder, which counts as empty.
        !location.list().isNullOrEmpty() -> CheckStatus.NotEmpty
        else -> CheckStatus.Valid
    }

    /** The folder named after the project [name] inside [root]. */
    fun suggestedFolder(root: File, name: String): File = File(root, name)
}
