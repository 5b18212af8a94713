package ge.devtool.app.storage

import java.io.File

/** Where the app keeps things on disk. */
object AppPaths {
    /** The folder new projects go in by default: ElnoNixProjects in the user's home. */
    fun defaultProjectsDir(): File = File(System.getProperty("user.home"), "ElnoNixProjects")
}

/** Facts about the machine the app runs on. */
object HostOs {
    /** Whether this is macOS. */
    fun isMac(): Boolean = System.getProperty("os.name").startsWith("Mac")
}
